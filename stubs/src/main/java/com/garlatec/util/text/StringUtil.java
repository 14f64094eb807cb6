// Stand-in for the maker's text helpers.
package com.garlatec.util.text;

import com.garlatec.util.env.Variables;

public final class StringUtil {
	private StringUtil() {
	}

	public static String expandVariables(String text) {
		return Variables.expand(text);
	}

	public static String replaceAll(String text, String what, String with) {
		return text.replace(what, with);
	}
}

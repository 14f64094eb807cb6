// Stand-in for the maker's platform variables: expands ${NAME} from the system properties, then the environment.
package com.garlatec.util.env;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Variables {
	private static final Pattern VARIABLE = Pattern.compile("\\$\\{([^}]+)\\}");

	private Variables() {
	}

	/** Unknown variables stay as written; null stays null. */
	public static String expand(String text) {
		if (text == null) {
			return null;
		}
		Matcher m = VARIABLE.matcher(text);
		return m.replaceAll(r -> {
			String value = System.getProperty(r.group(1), System.getenv(r.group(1)));
			return Matcher.quoteReplacement(value != null ? value : r.group());
		});
	}
}

// Stand-in for the maker's template library: fills ${name} placeholders from a map.
package com.garlatec.util.template;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TemplateFormatter {
	private static final Pattern PLACEHOLDER = Pattern.compile("\\$\\{([^}]+)\\}");

	private TemplateFormatter() {
	}

	/** Placeholders without a value in the map stay as written. */
	public static String format(String template, Map<String, String> variables) {
		Matcher m = PLACEHOLDER.matcher(template);
		return m.replaceAll(r -> Matcher.quoteReplacement(variables.getOrDefault(r.group(1), r.group())));
	}
}

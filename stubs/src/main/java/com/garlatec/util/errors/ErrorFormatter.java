// Stand-in for the maker's platform error formatter: one line of the context words and the error's messages.
package com.garlatec.util.errors;

public final class ErrorFormatter {
	private ErrorFormatter() {
	}

	public static String format(Throwable error, Object... context) {
		StringBuilder sb = new StringBuilder();
		for (Object word : context) {
			sb.append(word).append(": ");
		}
		sb.append(error.getMessage() != null ? error.getMessage() : error.toString());
		for (Throwable cause = error.getCause(); cause != null; cause = cause.getCause()) {
			sb.append(" (").append(cause).append(')');
		}
		return sb.toString();
	}
}

// Stand-in for the maker's exception text formatter (utility library).
package com.garlatec.util.text;

public final class ExceptionFormatter {
    /** The exception and its causes, one "Class: message" line each. */
    public static String format(Throwable e) {
        StringBuilder text = new StringBuilder();
        for (Throwable t = e; t != null; t = t.getCause()) {
            text.append(t.getClass().getSimpleName()).append(": ").append(t.getMessage()).append('\n');
        }
        return text.toString();
    }
}

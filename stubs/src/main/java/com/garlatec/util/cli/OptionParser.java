// Stand-in for the maker's command-line parser (util.cli): words name=value set an option, a flag's name alone sets
// it to "true"; other words are kept as they are. A name=value word of an unknown option makes the line invalid.
// The values are settings (util.settings), so an option reads them with its default.
package com.garlatec.util.cli;

import com.garlatec.util.env.Variables;
import com.garlatec.util.settings.Settings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OptionParser extends Settings {
    public static final Option HELP = new FlagOption("help", "print this help");
    public static final Option HELP_OPTION = HELP;
    public static final Option HOST = new Option("host", "host name or address of the server", "localhost");
    public static final Option BASE_OPTION = HELP;
    public static final Option COMMON_OPTION = HOST;
    public static final Option GLOBAL_OPTION = new FlagOption("global", "accepted, no effect here");
    public static final Option SHARED_OPTION = new FlagOption("shared", "accepted, no effect here");

    private final Map<String, Option> options = new LinkedHashMap<String, Option>();
    private final List<String> remaining = new ArrayList<String>();
    private boolean valid = true;

    public OptionParser(Option... options) {
        for (Option o : options) {
            this.options.put(o.getName(), o);
        }
    }

    /** A parser of the same options, with no values. */
    public OptionParser(OptionParser other) {
        options.putAll(other.options);
    }

    public void parse(String[] words) {
        parse(Arrays.asList(words));
    }

    public void parse(List<String> words) {
        for (String w : words) {
            int eq = w.indexOf('=');
            Option o = options.get(eq < 0 ? w : w.substring(0, eq));
            if (o instanceof FlagOption && eq < 0) {
                put(w, "true");
            } else if (o != null && eq > 0) {
                put(o.getName(), w.substring(eq + 1));
            } else {
                valid &= eq < 0;
                remaining.add(w);
            }
        }
    }

    /** The given value, else the option's default, else null. */
    public String getValue(String name) {
        Option o = options.get(name);
        Object value = o != null ? o.getValue(this) : lookup(name);
        return value == null ? null : value.toString();
    }

    public String getString(String name) {
        return Variables.expand(getValue(name));
    }

    public int getInt(String name) {
        return Integer.parseInt(getValue(name).trim());
    }

    public boolean hasValue(String name) {
        return getValue(name) != null;
    }

    public boolean isSet(String name) {
        return lookup(name) != null;
    }

    /** True when some word set an option. */
    public boolean hasCommands() {
        return !values().isEmpty();
    }

    /** True when no word at all was given. */
    public boolean isStandalone() {
        return values().isEmpty() && remaining.isEmpty();
    }

    public boolean isHelpRequested() {
        return isSet(HELP.getName());
    }

    public boolean isValid() {
        return valid;
    }

    public List<String> getRemaining() {
        return remaining;
    }

    public Map<String, Option> getOptionMap() {
        return options;
    }

    public StringBuilder getUsage() {
        StringBuilder usage = new StringBuilder();
        for (Option o : options.values()) {
            usage.append("  ").append(o.getName()).append(o instanceof FlagOption ? "" : "=<value>").append("  ")
                    .append(o.getDescription()).append(o.getDefault() != null ? " (default: " + o.getDefault() + ")" : "")
                    .append('\n');
        }
        return usage;
    }

    public void printUsage(String program) {
        System.out.println("usage: " + (program == null ? "" : program + " ") + "[option=value ...]\n" + getUsage());
    }
}

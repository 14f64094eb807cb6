// Stand-in for the maker's command-line parser (util.cli): words name=value set an option, a flag's name alone sets
// it to "true"; other words are kept as they are. A name=value word of an unknown option makes the line invalid.
package com.garlatec.util.cli;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OptionParser {
    public static final Option HELP = new FlagOption("help", "print this help");

    private final Map<String, Option> options = new LinkedHashMap<String, Option>();
    private final Map<String, String> values = new LinkedHashMap<String, String>();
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
                values.put(w, "true");
            } else if (o != null && eq > 0 && !(o instanceof FlagOption)) {
                values.put(o.getName(), w.substring(eq + 1));
            } else {
                valid &= eq < 0;
                remaining.add(w);
            }
        }
    }

    public String getValue(String name) {
        return values.get(name);
    }

    public boolean isSet(String name) {
        return values.containsKey(name);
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
                    .append(o.getDescription()).append('\n');
        }
        return usage;
    }

    public void printUsage(String program) {
        System.out.println("usage: " + (program == null ? "" : program + " ") + "[option=value ...]\n" + getUsage());
    }
}

// Stand-in for the maker's command-line option (util.cli): a name=value option.
package com.garlatec.util.cli;

public class Option {
    private final String name;
    private final String description;

    public Option(String name) {
        this(name, name);
    }

    public Option(String name, String description) {
        this.name = name;
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    /** The value the parser holds for this option, or null. */
    public String getValue(OptionParser parser) {
        return parser.getValue(name);
    }

    @Override
    public String toString() {
        return name;
    }
}

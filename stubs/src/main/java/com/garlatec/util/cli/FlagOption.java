// Stand-in for the maker's command-line flag (util.cli): an option given by its name alone (or name=true), false unless given.
package com.garlatec.util.cli;

public class FlagOption extends Option {
    public FlagOption(String name) {
        super(name);
    }

    public FlagOption(String name, String description) {
        super(name, description);
    }
}

// Stand-in for the maker's command-line option (util.cli): a name=value option with a description and a default.
package com.garlatec.util.cli;

import com.garlatec.util.env.Variables;
import com.garlatec.util.settings.Settings;

public class Option {
    private final String name;
    private final String description;
    private final Object defaultValue;

    public Option(String name) {
        this(name, name);
    }

    public Option(String name, String description) {
        this(name, description, null);
    }

    public Option(String name, String description, Object defaultValue) {
        this.name = name;
        this.description = description;
        this.defaultValue = defaultValue;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public Object getDefault() {
        return defaultValue;
    }

    /** True when the settings give this option a value, whatever it is. */
    public boolean isSet(Settings settings) {
        return settings.lookup(name) != null;
    }

    /** The value the settings hold for this option, else the default, else null. */
    public String getValue(Settings settings) {
        Object value = settings.lookup(name);
        if (value == null) {
            value = defaultValue;
        }
        return value == null ? null : value.toString();
    }

    /** The value with its ${VARIABLE}s expanded. */
    public String getString(Settings settings) {
        return Variables.expand(getValue(settings));
    }

    public boolean getBoolean(Settings settings) {
        return "true".equalsIgnoreCase(getValue(settings));
    }

    public int getInt(Settings settings) {
        return Integer.parseInt(getValue(settings).trim());
    }

    @Override
    public String toString() {
        return name;
    }
}

// Stand-in for the platform's named setting (maker's platform library): a name and its value, saved into the
// system properties.
package com.garlatec.util.config;

public class Settings {
    private final String name;
    private final String value;

    public Settings(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public void save() {
        System.setProperty(name, value);
    }
}

// Stand-in for the maker's engine version type (platform library): "major.minor[.patch...] [build N]".
package com.garlatec.h2a.version;

import com.garlatec.validation.InvalidValueException;

public class Version {
    public static final Version DEFAULT = new Version("5.0.0", 0);
    private final String number;
    private final int build;

    private Version(String number, int build) {
        this.number = number;
        this.build = build;
    }

    public Version(String text) throws InvalidValueException {
        String[] words = text.trim().split("\\s+");
        boolean valid = words[0].matches("\\d+(\\.\\d+)+")
                && (words.length == 1 || words.length == 3 && words[1].equals("build") && words[2].matches("\\d+"));
        if (!valid)
            throw new InvalidValueException("not a version: " + text);
        this.number = words[0];
        this.build = words.length == 3 ? Integer.parseInt(words[2]) : 0;
    }

    /** The dotted number without the build. */
    public String getNumber() {
        return number;
    }

    @Override
    public String toString() {
        return build == 0 ? number : number + " build " + build;
    }
}

// Stand-in for the maker's engine version type (platform library).
package com.garlatec.h2a.version;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** A node version "major.minor.patch build N", e.g. "1.7.0 build 777". */
public class NodeVersion {
    private static final Pattern FORMAT = Pattern.compile("(\\d+)\\.(\\d+)\\.(\\d+) build (\\d+)");
    private final int[] parts = new int[4];

    public NodeVersion(String text) {
        Matcher m = FORMAT.matcher(text == null ? "" : text.trim());
        if (!m.matches()) {
            throw new IllegalArgumentException("not a node version: " + text);
        }
        for (int i = 0; i < 4; i++) {
            parts[i] = Integer.parseInt(m.group(i + 1));
        }
    }

    @Override
    public String toString() { return parts[0] + "." + parts[1] + "." + parts[2] + " build " + parts[3]; }
}

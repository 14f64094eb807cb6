// Stand-in for the maker's file data source (utility library).
package com.garlatec.util.io;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileSource {
    private final String name;

    public FileSource(String name) { this.name = name; }
    public String getName() { return name; }
    public InputStream open() throws IOException { return new BufferedInputStream(new FileInputStream(name)); }
}

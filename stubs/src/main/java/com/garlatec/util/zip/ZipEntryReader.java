// Stand-in for the maker's platform zip reader (com.garlatec.util.zip.ZipEntryReader).
package com.garlatec.util.zip;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipEntryReader {
	private final InputStream in;

	public ZipEntryReader(InputStream in) {
		this.in = in;
	}

	/** The content of the named entry, or null when the archive has no such entry. */
	public byte[] readEntry(String name) throws IOException {
		ZipInputStream zin = new ZipInputStream(in);
		for (ZipEntry e = zin.getNextEntry(); e != null; e = zin.getNextEntry()) {
			if (e.getName().equals(name))
				return zin.readAllBytes();
		}
		return null;
	}
}

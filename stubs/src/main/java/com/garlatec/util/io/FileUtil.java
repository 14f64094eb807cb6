// Stand-in for the maker's utility library: file helpers.
package com.garlatec.util.io;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public final class FileUtil {
	private FileUtil() {
	}

	public static void ensureDirectory(File dir) throws IOException {
		if (!dir.isDirectory() && !dir.mkdirs())
			throw new IOException("cannot create directory " + dir);
	}

	public static void copyFile(File from, File to) throws IOException {
		Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}
}

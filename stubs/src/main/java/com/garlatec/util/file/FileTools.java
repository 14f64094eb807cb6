// Stand-in for the maker's file helpers.
package com.garlatec.util.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Comparator;
import java.util.stream.Stream;

public final class FileTools {
	private FileTools() {
	}

	/** Deletes a file or a directory with everything below it. */
	public static void deleteTree(File root) throws IOException {
		if (!root.exists())
			return;
		try (Stream<java.nio.file.Path> paths = Files.walk(root.toPath())) {
			for (java.nio.file.Path p : (Iterable<java.nio.file.Path>) paths.sorted(Comparator.reverseOrder())::iterator)
				Files.delete(p);
		}
	}
}

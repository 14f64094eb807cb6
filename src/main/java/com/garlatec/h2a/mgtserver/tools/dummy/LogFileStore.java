package com.garlatec.h2a.mgtserver.tools.dummy;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Log files a node replays instead of generating records: the files of directory
 * {@code <node path>/logs/<datatype>}, in name order. Each holds records framed as
 * {length:i32, attribute entries}.
 */
public final class LogFileStore {
	/** Attribute types of a replayed record that take the node's own values: 3 (source id) and 4 (address). */
	public static int[] options = {3, 4};

	/**
	 * Datatypes that may come from files: the comma list of the system property
	 * {@code simulation.logfile.types}, every datatype when it is not set.
	 */
	public static boolean requiresFile(int type) {
		String types = System.getProperty("simulation.logfile.types");
		return types == null || Arrays.asList(types.split("\\s*,\\s*")).contains(String.valueOf(type));
	}

	/** The node's files for a datatype (an empty list when there are none); the caller may remove from it. */
	public static List<String> loadLogs(String path, int type) {
		List<String> logs = new ArrayList<String>();
		File[] files = path == null ? null : new File(path, "logs" + File.separator + type).listFiles(File::isFile);
		if (files != null) {
			Arrays.sort(files);
			for (File f : files) {
				logs.add(f.getPath());
			}
		}
		return logs;
	}
}

// Stand-in for the maker's plug-in framework: a settings file of [sections] holding key=value lines; '#' and ';'
// start comments. The path may name ${VARIABLES}.
package com.garlatec.mpf.config;

import com.garlatec.util.env.Variables;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RegistryFile {
	private final String name;
	private final File file;
	private final Map<String, Map<String, String>> sections = new LinkedHashMap<String, Map<String, String>>();

	public RegistryFile(String name, String path) {
		this.name = name;
		this.file = new File(Variables.expand(path));
	}

	public void load() throws IOException {
		sections.clear();
		Map<String, String> section = null;
		for (String raw : Files.readAllLines(file.toPath())) {
			String line = raw.trim();
			if (line.isEmpty() || line.startsWith("#") || line.startsWith(";"))
				continue;
			if (line.startsWith("[") && line.endsWith("]")) {
				section = new LinkedHashMap<String, String>();
				sections.put(line.substring(1, line.length() - 1).trim(), section);
			} else if (section == null) {
				throw new IOException(file + ": a key outside of any [section]: " + line);
			} else {
				int eq = line.indexOf('=');
				section.put((eq < 0 ? line : line.substring(0, eq)).trim(), eq < 0 ? null : line.substring(eq + 1).trim());
			}
		}
	}

	public List getSections() {
		return new ArrayList<String>(sections.keySet());
	}

	public List getKeys(String section) {
		return new ArrayList<String>(sections.get(section).keySet());
	}

	public String getValue(String section, String key, String def) {
		String value = sections.get(section).get(key);
		return value != null ? value : def;
	}
}

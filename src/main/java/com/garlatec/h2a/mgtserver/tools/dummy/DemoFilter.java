package com.garlatec.h2a.mgtserver.tools.dummy;

import java.io.Serializable;

/**
 * Which commands a generated demo gives each node: a name ("all" = every attribute) and a plugin level.
 */
public class DemoFilter implements Serializable {
	private final String name;
	private final int level;

	public DemoFilter(String name, int level) {
		this.name = name;
		this.level = level;
	}

	public String getName() {
		return name;
	}

	public int getLevel() {
		return level;
	}
}

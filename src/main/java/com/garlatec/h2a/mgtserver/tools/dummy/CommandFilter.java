package com.garlatec.h2a.mgtserver.tools.dummy;

/**
 * Selects the commands {@link CommandGenerator#commandsFor} writes for a node: "all" gives every
 * attribute of the node, another name activates that plugin at the given level.
 */
public class CommandFilter {
	public static final String ALL = "all";

	private final String name;
	private final int level;

	public CommandFilter(String name, int level) {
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

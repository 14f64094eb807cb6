package com.garlatec.h2a.mgtserver.tools.dummy;

/**
 * Head of the init script the installer writes for the dummy engine; the node lines are appended to it.
 */
public class InitScript {
	public static String getContent() {
		return "# dummy engine init script: one engine command per line, '#' starts a comment\n"
				+ "# node <line>.<node> [attribute=value ...] defines a simulated node\n";
	}
}

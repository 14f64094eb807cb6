// Stand-in for the maker's command line library: whether prompts go to the console or to a GUI.
package com.garlatec.util.cli;

public final class UiMode {
	private static volatile boolean console = true;

	private UiMode() {
	}

	public static void setConsole(boolean value) {
		console = value;
	}

	public static boolean isConsole() {
		return console;
	}
}

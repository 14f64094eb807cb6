// Stand-in for the maker's console helper: the program's console output.
package com.garlatec.util;

import java.io.PrintStream;

public final class ConsoleOutput {
	public static final PrintStream out = System.out;

	private ConsoleOutput() {
	}
}

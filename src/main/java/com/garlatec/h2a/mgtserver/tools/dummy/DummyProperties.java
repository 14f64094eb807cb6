package com.garlatec.h2a.mgtserver.tools.dummy;

/**
 * Option names (key=value words) of the dummy engine program.
 */
public interface DummyProperties {
	String DEMO_MODE = "demo";
	String PORT = "scriptport";
	String TEMPLATE = "template";
	String SCRIPT_FILE = "scriptserver";
	String OUTPUT_FILE = "output";
}

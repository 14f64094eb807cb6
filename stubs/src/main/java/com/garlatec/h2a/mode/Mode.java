// Stand-in for the management client's working modes.
package com.garlatec.h2a.mode;

public enum Mode {
	NORMAL, DEMO_MODE
}

// Stand-in for the management client's GUI services (maker's platform): registered by its class only.
package com.garlatec.h2a.gui;

public final class GuiServices {
	private GuiServices() {
	}
}

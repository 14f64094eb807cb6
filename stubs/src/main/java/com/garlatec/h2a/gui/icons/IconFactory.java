// Stand-in for the management client's icon catalogue; its images are not part of the project, so
// every icon is a blank placeholder.
package com.garlatec.h2a.gui.icons;

import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public final class IconFactory {
	static final Icon BLANK = new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
	private final int id;

	private IconFactory(int id) {
		this.id = id;
	}

	public static IconFactory get(int id) {
		return new IconFactory(id);
	}

	public Icon getIcon() {
		return BLANK;
	}
}

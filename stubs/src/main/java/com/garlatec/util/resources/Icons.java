// Stand-in for the maker's resource helpers: an icon from the class path; a missing one is blank.
package com.garlatec.util.resources;

import java.awt.image.BufferedImage;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public final class Icons {
	private Icons() {
	}

	public static Icon load(String path) {
		URL url = Icons.class.getResource(path);
		return url != null ? new ImageIcon(url) : new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
	}
}

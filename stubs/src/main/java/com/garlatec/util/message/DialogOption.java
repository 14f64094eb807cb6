// Stand-in for the maker's dialogs: the buttons of a question.
package com.garlatec.util.message;

import javax.swing.JOptionPane;

public enum DialogOption {
	YES_NO(JOptionPane.YES_NO_OPTION);

	final int swing;

	DialogOption(int swing) {
		this.swing = swing;
	}
}

// Stand-in for the maker's dialogs: the kind of a message.
package com.garlatec.util.message;

import javax.swing.JOptionPane;

public enum MessageType {
	QUESTION(JOptionPane.QUESTION_MESSAGE), ERROR(JOptionPane.ERROR_MESSAGE);

	final int swing;

	MessageType(int swing) {
		this.swing = swing;
	}
}

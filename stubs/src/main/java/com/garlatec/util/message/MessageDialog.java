// Stand-in for the maker's dialogs, on JOptionPane. Without a display (headless) the dialog is held on
// the console: the question is printed and the answer read from standard input (y = yes).
package com.garlatec.util.message;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import javax.swing.JOptionPane;

public class MessageDialog {
	private final Object[] message;
	private int answer = JOptionPane.CLOSED_OPTION;

	public MessageDialog(Object[] message) {
		this.message = message;
	}

	public MessageDialog(Exception error, String message) {
		this.message = new Object[] { message, String.valueOf(error.getMessage()) };
	}

	public MessageDialog ask(Component parent, MessageType type, DialogOption option) throws IOException {
		if (GraphicsEnvironment.isHeadless()) {
			System.out.println(String.join("\n", text()) + " [y/n]");
			String line = new BufferedReader(new InputStreamReader(System.in)).readLine();
			answer = line != null && line.trim().toLowerCase().startsWith("y") ? JOptionPane.YES_OPTION : JOptionPane.NO_OPTION;
		} else {
			answer = JOptionPane.showConfirmDialog(parent, message, "Question", option.swing, type.swing);
		}
		return this;
	}

	public boolean isYes() {
		return answer == JOptionPane.YES_OPTION;
	}

	public void show(Component parent) {
		if (GraphicsEnvironment.isHeadless())
			System.out.println("Error: " + String.join("\n", text()));
		else
			JOptionPane.showMessageDialog(parent, message, "Error", JOptionPane.ERROR_MESSAGE);
	}

	private String[] text() {
		String[] lines = new String[message.length];
		for (int i = 0; i < lines.length; i++)
			lines[i] = String.valueOf(message[i]);
		return lines;
	}
}

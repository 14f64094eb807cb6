// Stand-in for the embedded LDAP directory server (host program, served by no registry): a log message.
package org.opends.messages;

public final class Message {
	private final String text;

	private Message(String text) {
		this.text = text;
	}

	public static Message raw(String format, Object... args) {
		return new Message(args.length == 0 ? format : String.format(format, args));
	}

	@Override
	public String toString() {
		return text;
	}
}

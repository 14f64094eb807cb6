// Stand-in for the management platform's connection reply (command code 21): the management server's answer
// about blacklisted connections, handed to the node's connection generator. It names one connection as
// "source:sourcePort>destination:destinationPort/protocol" in its value (10012), or, without a value, all.
package com.garlatec.h2a.mgtserver.protocol.message;

import com.garlatec.h2a.mgtserver.monitoring.filters.ConnectionFilter;
import com.garlatec.util.net.IpAddress;

public class ConnectionReply extends CertReply implements ConnectionFilter {

	public ConnectionReply(MgmtMessage message) {
		super(message);
	}

	public boolean matches(IpAddress source, IpAddress destination, int protocol, int sourcePort, int destinationPort) {
		String connection = getStringValue(MessageFilter.TAG_VALUE);
		return connection == null || connection.equals(source.toAddressString() + ":" + sourcePort + ">"
				+ destination.toAddressString() + ":" + destinationPort + "/" + protocol);
	}
}

// Stand-in for the management platform's domain reply (command code 26): the management server's answer about
// a domain, handed to the node's domain generator. It names the domain in its value (10012), or, without a
// value, all domains.
package com.garlatec.h2a.mgtserver.protocol.message;

import com.garlatec.h2a.mgtserver.monitoring.filters.DomainFilter;
import com.garlatec.util.net.IpAddress;

public class CertRequestReply extends CertReply implements DomainFilter {

	public CertRequestReply(MgmtMessage message) {
		super(message);
	}

	public boolean matches(String domain, IpAddress address) {
		String name = getStringValue(MessageFilter.TAG_VALUE);
		return name == null || name.equals(domain);
	}
}

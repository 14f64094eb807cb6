// Stand-in for the management platform's request: a command with its session, code and payload.
package com.garlatec.h2a.mgtserver.protocol.message;

public interface Request {

	long getSessionId();

	int getCommandCode();

	byte[] getData();
}

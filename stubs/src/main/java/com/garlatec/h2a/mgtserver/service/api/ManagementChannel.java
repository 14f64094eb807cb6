// Stand-in for the management platform's management channel: reads and writes management message frames.
package com.garlatec.h2a.mgtserver.service.api;

import com.garlatec.h2a.mgtserver.protocol.message.MgmtMessage;
import com.garlatec.transport.DataInput;

import java.io.IOException;

public interface ManagementChannel {

	/** Reads the rest of a frame whose kind (10000 or 10001) was read already. */
	MgmtMessage readMessage(DataInput input, int kind) throws IOException;

	/** Writes an answer frame (10000). */
	void writeMessage(MgmtMessage message) throws IOException;
}

// Stand-in for the management platform's transport input: big-endian reads straight from the socket, no read-ahead.
package com.garlatec.transport;

import java.io.DataInputStream;
import java.io.InputStream;

public class DataInput extends DataInputStream {

	public DataInput(InputStream in) {
		super(in);
	}
}

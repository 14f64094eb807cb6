// Stand-in for the management platform's channel failure.
package com.garlatec.h2a.mgtserver.remote;

import java.io.IOException;

public class ChannelException extends IOException {

	public ChannelException(String message, Throwable cause) {
		super(message, cause);
	}
}

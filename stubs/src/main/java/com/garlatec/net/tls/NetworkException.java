// Stand-in for the maker's platform network error com.garlatec.net.tls.NetworkException.
package com.garlatec.net.tls;

public class NetworkException extends Exception {
	public NetworkException(Throwable cause) {
		super(cause);
	}
}

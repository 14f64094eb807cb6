// Stand-in for the maker's platform library: the checked failure of a (remote) service call.
package com.garlatec.util.errors;

public class ServiceException extends Exception {
	public ServiceException(String message) {
		super(message);
	}

	public ServiceException(Throwable cause) {
		super(cause);
	}
}

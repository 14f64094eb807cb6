// Stand-in for the maker's platform library: a failure of the management server's element model.
package com.garlatec.h2a.model;

public class ModelException extends java.io.IOException {
	public ModelException(String message) {
		super(message);
	}
}

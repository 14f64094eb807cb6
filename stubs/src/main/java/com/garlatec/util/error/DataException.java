// Stand-in for the maker's platform exception of invalid input data.
package com.garlatec.util.error;

import com.garlatec.util.errors.ServiceException;

public class DataException extends ServiceException {
	public DataException(String message) {
		super(message);
	}
}

// Stand-in for the maker's data server exception (data server library).
package com.garlatec.dataserver.errors;

public class DataServerException extends Exception {
}

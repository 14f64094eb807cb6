// Stand-in for the maker's operation exception (utility library).
package com.garlatec.util.errors;

public class OperationException extends Exception {
}

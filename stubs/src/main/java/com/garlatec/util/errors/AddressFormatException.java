// Stand-in for the maker's platform address format error (com.garlatec.util.errors.AddressFormatException).
package com.garlatec.util.errors;

public class AddressFormatException extends Exception {
}

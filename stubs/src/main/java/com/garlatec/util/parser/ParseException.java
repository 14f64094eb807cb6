// Stand-in for the platform's parse failure.
package com.garlatec.util.parser;

public class ParseException extends Exception {
}

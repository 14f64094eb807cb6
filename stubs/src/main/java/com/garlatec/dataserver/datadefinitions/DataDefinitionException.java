// Stand-in for the log server's data definitions library: a definition could not be loaded.
package com.garlatec.dataserver.datadefinitions;

public class DataDefinitionException extends Exception {
    public DataDefinitionException(String message) {
        super(message);
    }
}

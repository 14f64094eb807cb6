// Stand-in for the log server's data definitions library: no definition under that id.
package com.garlatec.dataserver.datadefinitions;

public class DefinitionNotFoundException extends DataDefinitionException {
    public DefinitionNotFoundException(String message) {
        super(message);
    }
}

// Stand-in for the log server's data definitions library: a field holding one value of a simple type.
package com.garlatec.dataserver.datadefinitions;

public class PrimitiveFieldDefinition extends FieldDefinition {
    public PrimitiveFieldDefinition(int id, int type, ValueGuiInfo valueGuiInfo) {
        super(id, type, valueGuiInfo);
    }
}

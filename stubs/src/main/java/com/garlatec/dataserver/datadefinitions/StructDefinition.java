// Stand-in for the log server's data definitions library: the member fields of a structure field.
package com.garlatec.dataserver.datadefinitions;

import java.util.List;

public class StructDefinition {
    private final List<FieldDefinition> fields;

    public StructDefinition(List<FieldDefinition> fields) {
        this.fields = fields;
    }

    public List<FieldDefinition> getFields() {
        return fields;
    }
}

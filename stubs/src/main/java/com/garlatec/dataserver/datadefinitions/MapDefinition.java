// Stand-in for the log server's data definitions library: the key fields and value fields of a map field.
package com.garlatec.dataserver.datadefinitions;

import java.util.List;

public class MapDefinition {
    private final List<FieldDefinition> keyFields;
    private final List<FieldDefinition> value;

    public MapDefinition(List<FieldDefinition> keyFields, List<FieldDefinition> value) {
        this.keyFields = keyFields;
        this.value = value;
    }

    public List<FieldDefinition> getKeyFields() {
        return keyFields;
    }

    public List<FieldDefinition> getValue() {
        return value;
    }
}

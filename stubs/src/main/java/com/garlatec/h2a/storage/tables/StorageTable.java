// Stand-in for the platform's storage tables (maker's platform library): the key fields of a table.
package com.garlatec.h2a.storage.tables;

public enum StorageTable {
    /** Connections are keyed by source address, destination address, protocol, source port, destination port. */
    CONNECTIONS(new int[] {7, 8, 11, 9, 10});

    private final int[] keyFields;

    StorageTable(int[] keyFields) {
        this.keyFields = keyFields;
    }

    public int[] getKeyFields(int version) {
        return keyFields.clone();
    }
}

// Stand-in for the log server's data definitions library: the datatypes a log server takes, each with its code.
package com.garlatec.dataserver.datadefinitions;

import java.util.ArrayList;
import java.util.List;

public class DataDefinition {
    private static final int[] DATATYPES = {0, 1, 3, 8, 10, 11, 12, 13, 14, 15, 16, 17, 18, 21, 22, 24, 25, 26, 27,
        28, 30, 31, 35, 36};
    private final int id;

    public DataDefinition(int id) {
        this.id = id;
    }

    public static List<DataDefinition> getAll() {
        List<DataDefinition> all = new ArrayList<DataDefinition>();
        for (int id : DATATYPES) {
            all.add(new DataDefinition(id));
        }
        return all;
    }

    public int getId() {
        return id;
    }

    public int getCode() {
        return id;
    }
}

// Stand-in for the log server's data definitions library: well-known fields of the records.
package com.garlatec.dataserver.datadefinitions;

public final class FieldTypeUtil {
    private FieldTypeUtil() {
    }

    /** The time stamp field of the records of a datatype: field 1 for every datatype. */
    public static int getTimeStampFieldId(int datatype) {
        return 1;
    }
}

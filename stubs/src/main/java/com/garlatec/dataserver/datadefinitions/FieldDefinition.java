// Stand-in for the log server's data definitions library: a field of the log records, with its value type
// (1 byte, 2 short, 4 int, 8 long, 36 float, 40 double, 95 text, 97 boolean, 102 bytes, 125 flag, 127 blob,
// 132/136 unsigned, 164 IPv4, 176 IPv6, 223 structure, 255 map) and the range of its values.
package com.garlatec.dataserver.datadefinitions;

public class FieldDefinition {
    private final int id;
    private final int type;
    private final ValueGuiInfo valueGuiInfo;
    private Object definition;

    public FieldDefinition(int id, int type, ValueGuiInfo valueGuiInfo) {
        this.id = id;
        this.type = type;
        this.valueGuiInfo = valueGuiInfo;
    }

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    /** The range of the values, or null when any value of the type is valid. */
    public ValueGuiInfo getValueGuiInfo() {
        return valueGuiInfo;
    }

    /** The structure or map definition of a composed field, else null. */
    public Object getDefinition() {
        return definition;
    }

    void setDefinition(Object definition) {
        this.definition = definition;
    }

    /** The bounds of a field's values. */
    public static class ValueGuiInfo {
        private final long minValue;
        private final long maxValue;

        public ValueGuiInfo(long minValue, long maxValue) {
            this.minValue = minValue;
            this.maxValue = maxValue;
        }

        public long getMinValue() {
            return minValue;
        }

        public long getMaxValue() {
            return maxValue;
        }
    }
}

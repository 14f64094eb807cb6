// Stand-in for the platform's record schemas (maker's platform library).
package com.garlatec.util.encoding;

public enum RecordSchema {
    DEFAULT
}

// Stand-in for the platform's field formats (maker's platform library).
package com.garlatec.util.fields;

public enum FieldFormat {
    STANDARD
}

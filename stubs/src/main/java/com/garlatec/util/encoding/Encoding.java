// Stand-in for the maker's record encodings (util.encoding); one encoding here, the AttributeBuilder's.
package com.garlatec.util.encoding;

public enum Encoding {
    DEFAULT
}

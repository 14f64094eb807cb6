// Stand-in for the maker's platform library (util.encoding): receives the entries of an attribute record in order.
package com.garlatec.util.encoding;

public interface ValueVisitor {
    /** Returns false to stop the walk. */
    boolean onValue(int tag, EncodedValue value);
}

// Stand-in for the monitor protocol's message constants (maker's platform library): request and message types.
package com.garlatec.h2a.monserver.core;

public class MessageConst {
    public static final int CLUSTER_STATUS = 101, STATISTICS = 102, CONNECTION_NEW = 103,
            CONNECTION_UPDATE = 104, CONNECTION_CLOSE = 105, SET_MATCH = 13;
}

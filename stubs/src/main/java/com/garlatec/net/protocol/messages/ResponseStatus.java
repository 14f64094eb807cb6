// Stand-in for the blacklist protocol's status codes (maker's platform library).
package com.garlatec.net.protocol.messages;

public class ResponseStatus {
    public int[] codes = new int[0];
}

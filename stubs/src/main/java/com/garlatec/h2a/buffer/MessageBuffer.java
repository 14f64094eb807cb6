// Stand-in for the platform's packet buffer size holder (maker's platform library).
package com.garlatec.h2a.buffer;

public class MessageBuffer {
    private final int capacity;

    public MessageBuffer(int capacity) {
        this.capacity = capacity;
    }

    public int getCapacity() {
        return capacity;
    }
}

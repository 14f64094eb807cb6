// Stand-in for the platform's thread naming helper (maker's platform library).
package com.garlatec.util;

import java.util.concurrent.atomic.AtomicInteger;

public final class ThreadNames {
    private static final AtomicInteger COUNT = new AtomicInteger();

    private ThreadNames() {
    }

    public static String create(String prefix) {
        return prefix + COUNT.incrementAndGet();
    }
}

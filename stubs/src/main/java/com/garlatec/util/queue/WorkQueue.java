// Stand-in for the platform's work queue (maker's platform library): runs tasks on named daemon threads.
package com.garlatec.util.queue;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

public class WorkQueue implements Executor {
    private final String name;
    private final AtomicInteger count = new AtomicInteger();

    public WorkQueue(String name, int capacity) {
        this.name = name;
    }

    @Override
    public void execute(Runnable task) {
        Thread t = new Thread(task, name + "-" + count.incrementAndGet());
        t.setDaemon(true);
        t.start();
    }
}

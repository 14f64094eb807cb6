// Stand-in for the maker's platform library (util.timer): a task run after a delay, once or every delay.
package com.garlatec.util.timer;

public class TimedTask {
    private final Runnable task;
    private final long delay;
    private final boolean repeated;

    public TimedTask(Runnable task, long delayMillis, boolean repeated) {
        this.task = task;
        this.delay = delayMillis;
        this.repeated = repeated;
    }

    public Runnable getTask() {
        return task;
    }

    public long getDelay() {
        return delay;
    }

    public boolean isRepeated() {
        return repeated;
    }
}

// Stand-in for the maker's platform library (util.addon): a named add-on with its own timer thread.
package com.garlatec.util.addon;

import com.garlatec.util.timer.TimedTask;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AddOn {
    private final ScheduledThreadPoolExecutor timer;

    public AddOn(final String name) {
        timer = new ScheduledThreadPoolExecutor(1, r -> {
            Thread t = new Thread(r, name);
            t.setDaemon(true);
            return t;
        });
    }

    public void schedule(TimedTask task) {
        if (task.isRepeated()) {
            timer.scheduleWithFixedDelay(task.getTask(), task.getDelay(), task.getDelay(), TimeUnit.MILLISECONDS);
        } else {
            timer.schedule(task.getTask(), task.getDelay(), TimeUnit.MILLISECONDS);
        }
    }
}

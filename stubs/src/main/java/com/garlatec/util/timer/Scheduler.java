// Stand-in for the maker's platform timer (com.garlatec.util.timer.Scheduler), on a JDK scheduled executor.
package com.garlatec.util.timer;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class Scheduler {
	private static final CountDownLatch READY = new CountDownLatch(1);
	/** The platform's timer, started with the program. */
	private static Scheduler instance = new Scheduler();

	static {
		READY.countDown();
	}

	private final ScheduledExecutorService executor = Executors.newScheduledThreadPool(4, r -> {
		Thread t = new Thread(r, "scheduler");
		t.setDaemon(true);
		return t;
	});
	/** Runs the one-shot tasks, so that a task that waits long (a log file reader) holds no timer thread. */
	private final ExecutorService workers = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "scheduler-task");
		t.setDaemon(true);
		return t;
	});

	public Scheduler() {
	}

	public static synchronized void setInstance(Scheduler scheduler) {
		instance = scheduler;
		READY.countDown();
	}

	public static synchronized Scheduler getInstance() {
		return instance;
	}

	public static boolean isReady() {
		return READY.getCount() == 0;
	}

	public static void waitReady() throws InterruptedException {
		READY.await();
	}

	/** Runs the task after delay ms, and every delay ms after that when repeat is set. */
	public ScheduledTask schedule(Runnable task, long delay, boolean repeat) {
		return new ScheduledTask(repeat ? executor.scheduleWithFixedDelay(task, delay, Math.max(1, delay), TimeUnit.MILLISECONDS)
				: executor.schedule(() -> workers.execute(task), delay, TimeUnit.MILLISECONDS));
	}

	public void cancel(ScheduledTask task) {
		if (task != null)
			task.future.cancel(false);
	}
}

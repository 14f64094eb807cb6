// Stand-in for the management server's task scheduler: runs the tasks in order on one worker thread.
package com.garlatec.h2a.mgtserver.core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class TaskScheduler {
	private static final TaskScheduler INSTANCE = new TaskScheduler();
	private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "TaskScheduler");
		t.setDaemon(true);
		return t;
	});

	public static TaskScheduler getInstance() {
		return INSTANCE;
	}

	/** Runs the task on the worker; the trigger or context is taken as "now". */
	public void schedule(Runnable task, Object when) {
		worker.execute(task);
	}
}

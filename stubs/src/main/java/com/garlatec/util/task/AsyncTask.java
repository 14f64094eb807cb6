// Stand-in for the maker's task library: a task run in the background.
package com.garlatec.util.task;

public abstract class AsyncTask {
	public abstract void execute();

	/** Starts the task on its own thread and returns at once. */
	public void launch() {
		new Thread(this::execute, getClass().getSimpleName()).start();
	}
}

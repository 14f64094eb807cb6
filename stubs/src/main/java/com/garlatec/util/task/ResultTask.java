// Stand-in for the maker's task library: a task run on the caller's thread that returns a result.
package com.garlatec.util.task;

public abstract class ResultTask {
	private final TaskContext context;

	protected ResultTask(TaskContext context) {
		this.context = context;
	}

	public abstract Object compute();

	/** Runs the task now and returns its result; the arguments only describe the run. */
	public Object run(Object[] description) {
		return compute();
	}
}

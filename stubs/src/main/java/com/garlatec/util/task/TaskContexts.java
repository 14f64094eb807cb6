// Stand-in for the maker's task library: the usual task contexts.
package com.garlatec.util.task;

public final class TaskContexts {
	public static final TaskContext DEFAULT = new TaskContext() {
	};

	private TaskContexts() {
	}
}

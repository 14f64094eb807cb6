// Stand-in for the maker's task library: on whose behalf a task runs.
package com.garlatec.util.task;

public interface TaskContext {
}

// Stand-in for the management server's task contexts: a task run on behalf of the system.
package com.garlatec.h2a.mgtserver.core.context;

import com.garlatec.util.task.TaskContext;

public class SystemContext implements TaskContext {
}

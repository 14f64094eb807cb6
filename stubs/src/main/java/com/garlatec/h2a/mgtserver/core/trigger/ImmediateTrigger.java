// Stand-in for the management server's task scheduler: run the task at once.
package com.garlatec.h2a.mgtserver.core.trigger;

public class ImmediateTrigger {
}

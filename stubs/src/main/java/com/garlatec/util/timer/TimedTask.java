// Stand-in for the maker's platform timed task (com.garlatec.util.timer.TimedTask): a task with its delay.
package com.garlatec.util.timer;

public class TimedTask {
	final Runnable task;
	final long delay;
	final boolean repeat;

	public TimedTask(Runnable task, long delay, boolean repeat) {
		this.task = task;
		this.delay = delay;
		this.repeat = repeat;
	}

	public ScheduledTask scheduleOn(Scheduler scheduler) {
		return scheduler.schedule(task, delay, repeat);
	}
}

// Stand-in for the maker's platform add-on (com.garlatec.util.addon.AddOn): a named owner of timed tasks.
package com.garlatec.util.addon;

import com.garlatec.util.timer.ScheduledTask;
import com.garlatec.util.timer.Scheduler;
import com.garlatec.util.timer.TimedTask;

public class AddOn {
	private final String name;

	public AddOn(String name) {
		this.name = name;
	}

	public ScheduledTask schedule(TimedTask task) {
		return task.scheduleOn(Scheduler.getInstance());
	}
}

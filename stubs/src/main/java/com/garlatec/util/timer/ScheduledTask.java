// Stand-in for the maker's platform timer task handle (com.garlatec.util.timer.ScheduledTask).
package com.garlatec.util.timer;

import java.util.concurrent.ScheduledFuture;

public class ScheduledTask {
	final ScheduledFuture<?> future;

	ScheduledTask(ScheduledFuture<?> future) {
		this.future = future;
	}
}

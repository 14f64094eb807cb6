package com.garlatec.simulation;

/**
 * Updates the node state and then schedules the wrapped task
 * to run after a simulated delay.
 */

class DelayedRunTask implements Runnable
{
	final Runnable task;

	final SimulatedNode owner;
	
	DelayedRunTask(SimulatedNode owner, Runnable runnable)
	{
		this.owner = owner;
		this.task = runnable;
	}
	
	@Override
	public void run() 
	{
		owner.setBusy(false);
		owner.setStatus((byte) 2);
		// The node is marked not busy with status 2 at once; the wrapped task runs 10000 ms later.
		owner.getTimer().schedule(this.task, 10000L, false);
	}
}

/*
 * Runnable that hands each scheduled run to the queue's process method.
 */
package com.garlatec.simulation.commands;

class QueueRunner implements Runnable {

	final TaskQueue queue;

	QueueRunner(TaskQueue queue) {
		this.queue = queue;
	}

	@Override
	public void run() {
		queue.process();
	}
	
}

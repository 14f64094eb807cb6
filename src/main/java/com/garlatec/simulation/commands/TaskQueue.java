package com.garlatec.simulation.commands;

import com.garlatec.simulation.SimulatedNode;
import com.garlatec.util.queue.QueueException;
import com.garlatec.util.timer.ScheduledTask;
import com.garlatec.util.timer.Scheduler;

import java.util.Iterator;
import java.util.LinkedList;

/*
 * A rate limited queue, processed periodically by a scheduler.
 * 
 * Items are created into ready, taken from ready into waiting, transformed
 * into completed (keeping the source item in active) or moved to retry,
 * and shed into finished when the queue is overloaded.
 */
public abstract class TaskQueue {

	private final Scheduler executor;
	protected final SimulatedNode owner;
	private ScheduledTask handle = null;

	private int minLevel, maxLevel;
	
	/**
	 * Numbers created items; never reset, so numbering continues after stop and requeue.
	 */
	private int index = 0;
	
	/*
	 * byte buffers available for reuse
	 */
	private LinkedList<byte[]> freeBuffers = new LinkedList<>();

	/*
	 * Note, the lists are used as queues, using addFirst/removeLast
	 */
	private LinkedList<Object> ready = new LinkedList<>();
	private LinkedList<Object> waiting = new LinkedList<>();
	private LinkedList<Object> active = new LinkedList<>();
	private LinkedList<Object> completed = new LinkedList<>();
	private LinkedList<Object> retry = new LinkedList<>();
	private LinkedList<Object> finished = new LinkedList<>();
	
	private Runnable callback;

	

	public TaskQueue(Scheduler executor, SimulatedNode owner) {
		this.executor = executor;
		this.owner = owner;
	}

	protected abstract Object createItem(int index);

	protected abstract Object transform(Object in);

	public void setCallback(Runnable callback) {
		this.callback = callback;
	}
	
	/**
	 * addAll appends at the tail, where pollReady takes from, so requeued items are handed out
	 * before older ready items, retry items first. Called from stop while the lock is held.
	 */
	public void requeue() {
		
		freeBuffers.clear();
		ready.addAll(waiting);
		waiting.clear();
		ready.addAll(active);
		active.clear();
		completed.clear();
		ready.addAll(retry);
		retry.clear();
		finished.clear();
		
	}
	
	public synchronized byte[] pollBuffer() {
		byte[] result = null;
		if (!freeBuffers.isEmpty()) {
			result = freeBuffers.removeLast();
		}
		return result;
	}

	public synchronized Object pollReady() {
		Object result = null;
		if (!ready.isEmpty()) {
			result = ready.removeLast();
			waiting.addFirst(result);
		}
		return result;
	}

	public synchronized Object pollCompleted() {
		Object result = null;
		if (!completed.isEmpty()) {
			result = completed.removeLast();
			// completed and active are pushed and popped in pairs, so their tails always belong
			// together; the source item moves to retry.
			retry.addFirst(active.removeLast());
		}
		return result;
	}
	
	public synchronized Object pollFinished() {
		Object result = null;
		if (!finished.isEmpty()) {
			result = finished.removeLast();
		}
		return result;
	}
	
	
	protected synchronized void process() {
		
		//create ready items
		while (canAccept(index)) {
				
			Object item = createItem(index);
			index++;
			ready.addFirst(item);
			
		}
		
		// loop fast if we have a backlog
		while(hasBacklog()) {
			
			Object item = waiting.removeLast();
	
			Object o = transform(item);
			if (o != null) { //processed
				completed.addFirst(o);
				active.addFirst(item);
			} 
			else retry.addFirst(item);
			
		}
		
		//if overloaded, shed items
		while(isOverloaded()) {
			
			if (!retry.isEmpty()) {
				Object item = retry.removeLast();
				finished.addFirst(item);
				continue;
			}
			
			if (!completed.isEmpty()) {
				completed.removeLast();
				Object o = active.removeLast();
				finished.addFirst(o);
				continue;
			}
			
			if (!waiting.isEmpty()) {
				Object item = waiting.removeLast();
				finished.addFirst(item);
				continue;
			}
			
			// Ready items are dropped outright instead of going to finished; overload implies a
			// non-empty list, so this never runs on empty lists.
			ready.removeLast(); //nothing else left, drop a ready item
			
		}
		
		// Runs on every cycle while the queue lock is held.
		if (callback != null) callback.run();
		
	}

	protected boolean canAccept(int index) {
		
		// The index argument is ignored by default. The item past 100 is made only when an item other
		// than a ready one is there for the overload to shed into finished.
		return size() <= 100 && ready.size() < 100;
	}
	
	protected boolean hasBacklog() {
		
		return waiting.size() > 5;
	}
	
	protected boolean isOverloaded() { 

		return size() > 100;
		
	}
	
	/**
	 * Counts pending items; active is left out because it mirrors completed, and finished is left
	 * out too.
	 */
	public synchronized int size() {
		return ready.size() + waiting.size() + completed.size() + retry.size();
	}
	
	/** The number of items created so far. */
	public synchronized int getCurrentValue() {
		return index;
	}

	public synchronized boolean isEmpty() {
		// Ignores ready and active, so a queue holding only ready items counts as empty.
		return (waiting.size() + completed.size() + retry.size() + finished.size()) == 0;
	}

	public synchronized void start(int interval) {
		// Stopping first cancels any earlier schedule and requeues all items before the new
		// schedule starts.
		stop();
		Runnable runner = new QueueRunner(this);
		this.handle = executor.schedule(runner, interval, true);
	}

	public synchronized void stop() {
		
		if (handle != null) {
			executor.cancel(handle);
			handle = null;
		}
		requeue();
		
	}

	public boolean isRunning() {
		return handle != null;
	}

	/**
	 * Moves the items matching the message from waiting and retry to finished
	 * 
	 * @param message  
	 * @throws QueueException 
	 */
	public synchronized void submit(Object message) throws QueueException {

		// Only waiting and retry are searched; completed results and their active sources stay
		// put.
		offerAll(message, waiting);
		offerAll(message, retry);
		if (callback != null) callback.run();
		
	}
	
	private void offerAll(Object message, Iterable<?> list) throws QueueException {
		
		Iterator it = list.iterator();
		while (it.hasNext()) {
			
			Object o = it.next();
			if (matches(message, o)) {
				it.remove();
				// Appended at the tail, where pollFinished takes from, so submitted matches come
				// out before items shed earlier.
				finished.add(o);
			}
			
		}
		
	}
	
	/**
	 * Returns true to remove the item from queue
	 */
	protected boolean matches(Object message, Object o) throws QueueException {	
		// A null message throws NullPointerException.
		return message.equals(o);
	}

	public int getMinLevel() {
		return minLevel;
	}

	public int getMaxLevel() {
		return maxLevel;
	}
	
	public void setLevels(int min, int max) {
		minLevel = min;
		maxLevel = max;
	}


	protected void recycle(byte[] buf) {
		// Added at the tail, which pollBuffer takes first, so the most recently recycled buffer is
		// reused first.
		freeBuffers.add(buf);
	}

	

}

package com.melvetor.ren.bs.bci.protocol;

/**
 * Lock object used to signal pending work to waiting threads.
 */
public class TaskLockObject {

	private boolean workPending;

	public synchronized boolean isWorkPending() {
		return workPending;
	}

	public synchronized void setWorkPending() {
		workPending = true;
		// Wakes every thread waiting on this object, not just one.
		notifyAll();
	}

	public synchronized void clearWorkPending() {
		workPending = false;
	}

}

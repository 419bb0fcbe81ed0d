/*
 * Single slot for the latest progress of a long task: the task overwrites it and pollers read it,
 * with no history kept.
 */
package com.melvetor.ren.common.util;

import com.melvetor.ren.common.value.messaging.ProgressMessage;

/**
 * Holds the progress last reported by a long task (e.g. the export of inactive isolates), for the
 * callers that poll it.
 */
public class ProgressMonitor {

	/**
	 * Volatile so a poller on another thread sees the last message written.
	 */
	private volatile ProgressMessage progressMessage;

	/**
	 * @param progressMessage the progress now
	 */
	public void updateProgress(ProgressMessage progressMessage) {
		this.progressMessage = progressMessage;
	}

	/**
	 * @return the progress last reported, null before any
	 */
	public ProgressMessage getProgressMessage() {
		return progressMessage;
	}
}

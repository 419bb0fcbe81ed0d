package com.melvetor.ren.bs.bci.rest;

import fr.melvetor.bcinet.rest.commons.BciRestAlarm;

/**
 * Listener informed of BCI server events by the REST connector.
 */
public interface BciChangeListener {
	/**
	 * Inform the listener that the BCI Server has sent an plain error.
	 * @param errMessage
	 */
	void onError(String errMessage);
	/**
	 * Inform the listener that the BCI Server has sent an error alarm.
	 * @param alarm
	 */
	void onError(BciRestAlarm alarm);

	/**
	 * Inform the listener that the BCI Server has sent a configuration change.
	 */
	void onConfigChange();

	/**
	 * Inform the listener that the BCI Server has sent a status change.
	 */
	void onStatusChange();

	/**
	 * Refresh the BCI connections and wake up the BCI polling tasks.
	 */
	void refreshBciConnectionsAndWakeUpBciPollingTasks();

	/**
	 * Version of {@link #refreshBciConnectionsAndWakeUpBciPollingTasks()}
	 * 
	 * @param forceWakeUpTask
	 *            - true to wake up the polling task.
	 */
	void refreshBciConnectionsAndWakeUpBciPollingTasks(boolean forceWakeUpTask);
}

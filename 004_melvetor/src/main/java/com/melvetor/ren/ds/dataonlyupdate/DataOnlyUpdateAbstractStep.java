/*
 * Base for update steps that keeps the progress reporter handed to the public performUpdate and
 * then delegates to the subclass's three-argument performUpdate. Subclasses post progress through
 * sendMessage, which works only after the public entry point has stored the reporter.
 */
package com.melvetor.ren.ds.dataonlyupdate;

import com.melvetor.dou.DataOnlyUpdateStepException;
import com.melvetor.dou.UpdateStep;
import com.melvetor.ren.common.value.messaging.DataOnlyUpdateMessage;
import com.melvetor.ren.common.value.messaging.DataOnlyUpdateMessageTypeEnum;
import com.melvetor.ren.common.value.messaging.MessageService;

import java.io.File;
import java.util.Map;

/**
 * Description : wrapper around data only update step which provides convenience methods
 */
public abstract class DataOnlyUpdateAbstractStep implements UpdateStep {

	private MessageService progressReporter;

	@Override
	public void performUpdate(File updateFile, MessageService progressReporter,
			Map<String, Object> configProperties, Map<String, Object> stepResults) throws DataOnlyUpdateStepException {
		// Stored before delegating so that sendMessage calls made inside the subclass's
		// performUpdate reach this reporter.
		this.progressReporter = progressReporter;
		this.performUpdate(updateFile, configProperties, stepResults);
	}
	
	protected abstract void performUpdate(File updateFile, Map<String, Object>  configProperties,
			Map<String, Object> stepResults) throws DataOnlyUpdateStepException;
	/**
	 * Post a message to the progress message queue
	 */
	protected void sendMessage(DataOnlyUpdateMessageTypeEnum type) {
		// A null reporter makes progress messages silent no-ops instead of failing the step.
		if (progressReporter != null) {
			progressReporter.send(new DataOnlyUpdateMessage(type));
		}
	}

	/**
	 * @return the progressReporter
	 */
	protected MessageService getProgressReporter() {
		return progressReporter;
	}
}

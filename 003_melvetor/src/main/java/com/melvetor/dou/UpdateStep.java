package com.melvetor.dou;

import com.melvetor.ren.common.value.messaging.MessageService;

import java.io.File;
import java.util.Map;

/**
 * One step of a data-only update. The update engine creates the step by class name (from the update
 * package's steps file) and calls performUpdate once, in the order of the steps file.
 */
public interface UpdateStep {

	/**
	 * Applies this step.
	 * 
	 * @param updateFile the update package (.kbu) being applied
	 * @param progressReporter where progress messages are sent (may be null)
	 * @param configProperties settings shared by all the steps of the update (e.g. AES_USER_REQUEST)
	 * @param stepResults results shared by all the steps; a step may read what earlier steps put and
	 *        add its own
	 * @throws DataOnlyUpdateStepException if the step fails; the engine then runs the step's
	 *         rollback step and stops the update
	 */
	void performUpdate(File updateFile, MessageService progressReporter, Map<String, Object> configProperties,
			Map<String, Object> stepResults) throws DataOnlyUpdateStepException;
}

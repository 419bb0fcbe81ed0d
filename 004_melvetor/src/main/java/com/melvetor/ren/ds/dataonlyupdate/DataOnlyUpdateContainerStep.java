/*
 * Pairs an update step with an optional rollback step. performUpdate runs the main step and
 * rethrows its failure after logging it. rollback runs the rollback step separately and only logs
 * its failure, so the calling sequence decides when rollback is invoked.
 */
package com.melvetor.ren.ds.dataonlyupdate;

import com.melvetor.dou.DataOnlyUpdateStepException;
import com.melvetor.dou.UpdateStep;
import com.melvetor.ren.common.value.messaging.MessageService;

import java.io.File;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Description : a container that wraps a step to execute and (optionally) a step to perform if execution fails<br>
 * 
 * @see UpdateStep
 */
public class DataOnlyUpdateContainerStep{
	private final static Logger logger = Logger.getLogger(DataOnlyUpdateContainerStep.class.getName());

	/**
	 * The database update step to run
	 */
	private UpdateStep step;

	/**
	 * The database step to run in case of failure
	 */
	private UpdateStep rollbackStep;

	/**
	 * @param step - the step to run when updating the database
	 */
	public DataOnlyUpdateContainerStep(UpdateStep step) {
		this(step, null);
	}

	/**
	 * Contructor
	 * 
	 * @param step - the step to run when updating the database
	 * @param rollbackStep - the step to run in case of failure
	 */
	public DataOnlyUpdateContainerStep(UpdateStep step, UpdateStep rollbackStep) {
		super();
		this.step = step;
		this.rollbackStep = rollbackStep;
	}

	/**
	 * Apply this update step to the provided file.
	 * <br>
	 * 
	 * @param updateFile - the update file
	 * 
	 * @param progressReporter - for sending messages
	 * 
	 * @throws DataOnlyUpdateStepException - if the update step fails
	 */
	public void performUpdate(File updateFile, MessageService progressReporter,
			Map<String, Object> configProperties, Map<String, Object> stepResults) throws DataOnlyUpdateStepException {
		// A container built with a null step does nothing and reports success.
		if (step != null) {
			logger.info("Running step=" + step);
			try {
				step.performUpdate(updateFile, progressReporter, configProperties, stepResults);	
				logger.info("Updates step " + step + " completed successfully.");
			} catch (DataOnlyUpdateStepException e) {
				logger.warning("Update step " + step + " failed.");
				// The original exception is rethrown unchanged, so the caller sees the step's own
				// failure.
				throw e;
			} 
		}
	}

	/**
	 * Run the rollback step, if any; a failure of the rollback step is only logged
	 * <br>
	 * @param updateFile - the update file
	 *  
	 * @param progressReporter - for sending messages
	 * 
	 * @param stepResults - results from previous steps & intermediate
	 *  progress of current step (for reporting)
	 */
	public void rollback(File updateFile, MessageService progressReporter,
			Map<String, Object> configProperties, Map<String, Object> stepResults) throws DataOnlyUpdateStepException {
		if(rollbackStep != null){
			logger.info("Running rollback step=" + rollbackStep);

			try {
				rollbackStep.performUpdate(updateFile, progressReporter,configProperties, stepResults);
			} catch (DataOnlyUpdateStepException e) {
				// The failure is swallowed, so rollback returns normally even when the rollback
				// step fails. The message names the main step, not the rollback step.
				logger.log(Level.SEVERE, "Unable to roll back update step " + step +
						". Database state is unknown.", e);
			}
		}
	}

	/**
	 * @return the simple class name of the step associated with this container
	 */
	public String getStepName(){
		// Unlike performUpdate, this does not check step for null.
		return step.getClass().getSimpleName();
	}
}

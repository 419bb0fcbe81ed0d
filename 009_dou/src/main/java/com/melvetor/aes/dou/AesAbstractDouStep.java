/*
 * Subclasses supply only the work in doPerformUpdate and the three message types, while the base
 * owns messaging, logging and exception wrapping around that call. Nothing is sent when the engine
 * gives no message service. The completed message follows only a normal return, and the failure
 * message goes out before the exception leaves, so after the starting message the engine gets
 * either one or the other.
 */
package com.melvetor.aes.dou;

import com.melvetor.aes.ProgressListener;
import com.melvetor.aes.transfer.UserInteractionProvider;
import com.melvetor.common.util.authentication.UserRequestWO;
import com.melvetor.common.util.context.AtbgApplicationContext;
import com.melvetor.dou.DataOnlyUpdateStepException;
import com.melvetor.dou.UpdateStep;
import com.melvetor.job.ApplicationJob;
import com.melvetor.ren.aes.util.AESBSLookupUtil;
import com.melvetor.ren.common.value.messaging.DataOnlyUpdateMessage;
import com.melvetor.ren.common.value.messaging.DataOnlyUpdateMessageTypeEnum;
import com.melvetor.ren.common.value.messaging.MessageService;

import java.io.File;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Base of the AES steps of a data-only update. It sends the step's starting message, runs
 * doPerformUpdate with the AES user request the update engine put in the step configuration
 * (AES_USER_REQUEST) and the AES application context of this program, then sends the completed
 * message, or the failure message before rethrowing the failure as a DataOnlyUpdateStepException.
 */
public abstract class AesAbstractDouStep implements UpdateStep {

	private static final Logger LOGGER = Logger.getLogger(AesAbstractDouStep.class.getName());

	/**
	 * Step configuration key of the AES user request (see DataOnlyUpdateDSImpl).
	 */
	public static final String AES_USER_REQUEST = "AES_USER_REQUEST";

	@Override
	public void performUpdate(File updateFile, MessageService progressReporter, Map<String, Object> configProperties,
			Map<String, Object> stepResults) throws DataOnlyUpdateStepException {
		// Sent outside the try, so it always comes before the outcome message.
		sendMessage(progressReporter, getStartingMessage());
		try {
			// A missing key passes a null user request on; a value of another type throws
			// ClassCastException, which the catch turns into a failed step.
			UserRequestWO userRequest = (UserRequestWO) configProperties.get(AES_USER_REQUEST);
			// The update runs unattended inside the update engine's own job: there is no AES
			// application job, no one to ask questions and no AES progress display.
			doPerformUpdate(updateFile, configProperties, stepResults, userRequest, null, null, null,
					getApplicationContext());
		} catch (Exception e) {
			// Also catches failures of the application context lookup, since that runs inside the
			// try.
			LOGGER.log(Level.SEVERE, getClass().getSimpleName() + " failed", e);
			sendMessage(progressReporter, getFailureMessage());
			// A step exception from the subclass is rethrown as it is, not wrapped a second time.
			if (e instanceof DataOnlyUpdateStepException) {
				throw (DataOnlyUpdateStepException) e;
			}
			throw new DataOnlyUpdateStepException(e);
		}
		sendMessage(progressReporter, getCompletedMessage());
	}

	/**
	 * The AES application context of this program, from its AES entry point (started on first use).
	 */
	protected AtbgApplicationContext getApplicationContext() {
		return AESBSLookupUtil.getEntryPoint().getAtbgApplicationContext();
	}

	/**
	 * Any exception thrown here ends in the failure message and a DataOnlyUpdateStepException.
	 */
	protected abstract void doPerformUpdate(File a_updateFile, Map<String, Object> a_stepProperties,
			Map<String, Object> a_stepResult, UserRequestWO a_userRequest, ApplicationJob a_job,
			UserInteractionProvider a_userInteractionProvider, ProgressListener a_progressListener,
			AtbgApplicationContext a_applicationContext) throws Exception;

	protected abstract DataOnlyUpdateMessageTypeEnum getStartingMessage();

	protected abstract DataOnlyUpdateMessageTypeEnum getCompletedMessage();

	protected abstract DataOnlyUpdateMessageTypeEnum getFailureMessage();

	/**
	 * A null reporter means no message is sent.
	 */
	private void sendMessage(MessageService progressReporter, DataOnlyUpdateMessageTypeEnum type) {
		if (progressReporter != null) {
			progressReporter.send(new DataOnlyUpdateMessage(type));
		}
	}
}

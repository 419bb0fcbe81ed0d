/*
 * Receives download messages from a BCI link and passes each one to a TransportCallbackSupport.
 * Any failure becomes an I_FAILURE return code plus an error notification sent to that same
 * support. The constructor stores the support, link name and analysis system name. messageReceived
 * uses only the support; getFeatures looks up features by the analysis system name.
 */
package com.melvetor.ren.bs.bci.rest.bcinet;

import com.melvetor.common.message.SystemMessage;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.bci.common.message.BciSystemMessageCode;
import com.melvetor.ren.bs.bci.BciSystemFeaturesFactory;
import com.melvetor.ren.bs.bci.protocol.TransportCallbackSupport;
import com.melvetor.ren.bs.bci.rest.BciMessageListener;
import com.melvetor.ren.common.exceptions.bci.DataManagementException;

import fr.melvetor.bcinet.aicomm.SystemFeatures;
import fr.melvetor.bcinet.rest.commons.BciRestRetCode;

import java.io.Serializable;

public class BciCallback implements BciMessageListener {

	private static final CommonLogger logger = new CommonLogger(BciCallback.class);
	
	private TransportCallbackSupport callbackSupport;

	private String analysisSystemName;

	private String linkName;

	public BciCallback(TransportCallbackSupport callbackSupport, String linkName, String analysisSystemName){
		this.callbackSupport = callbackSupport;
		this.linkName = linkName;
		this.analysisSystemName = analysisSystemName;	
	}

	/**
	 * Starts from I_SUCCESS and switches to I_FAILURE only when onMessage throws. The linkName
	 * parameter hides the field of the same name, so the log lines and error text name the link
	 * passed in by the caller.
	 */
	public BciRestRetCode messageReceived(String linkName, String message){

		BciRestRetCode retval = BciRestRetCode.I_SUCCESS;

		try {
			
			logger.info("MessageReceive()", "Download message received from BCI link [" + linkName + "]. " +
					"BCI Message [" + message
					+ "] using TransportCallbackSupport (hashcode): "
					+ callbackSupport.hashCode());

			callbackSupport.onMessage(message);

		} catch (Throwable e) {

			// Catching Throwable means even an Error raised by a callback becomes I_FAILURE here
			// instead of leaving this method.
			retval = BciRestRetCode.I_FAILURE;
			logger.warning("MessageReceive()", "Exception occured receiving from BCI link [" + linkName + "]."+ "\n BCI Message [" + message + "]", e);

			// The cause is wrapped in a DataManagementException whose SystemMessage carries
			// DOWNLOAD_HANDLING_ERROR, with the link name and message as its parameters.
			DataManagementException ex = new DataManagementException(
					new SystemMessage(
							"Fatal error for download message " + message
									+ " on link " + linkName,
							BciSystemMessageCode.DOWNLOAD_HANDLING_ERROR,
							new Serializable[] { linkName, message }), e);

			// If the error notification itself throws, that is only logged as fatal, and the
			// method still returns I_FAILURE rather than throwing.
			try {

				callbackSupport.onError(ex);
				
			} catch (Exception e1) {
				
				logger.fatal("MessageReceive()", "Failed to handle error notification correctly.", e1);
			}
		}
		return retval;
	}

	/**
	 * Looked up from the factory on every call; nothing is cached in this object.
	 */
	public SystemFeatures getFeatures() {
		return BciSystemFeaturesFactory.getFeatures(analysisSystemName);
	}

	public String getLinkName(){
		return linkName;
	}

}

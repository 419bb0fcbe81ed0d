/*
 * Manages the life cycle of a BciDownloadMessageConsumer. startMessageConsumer builds a new
 * consumer from the setter-injected collaborators and submits it to this manager's own
 * DefaultWorkManager. stopMessageConsumer releases the consumer most recently built. The setters
 * must run before start, because their values are copied into the consumer's constructor and later
 * setter calls do not reach a running consumer.
 */
package com.melvetor.ren.ds.bci;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.bs.bci.protocol.DefaultWorkManager;
import com.melvetor.ren.bs.bci.resource.work.WorkException;

/**
 * This class manages the message consumer for BCI Download messages.
 */
public class BciDownloadMessageManager {
	
	private static final CommonLogger LOG = new CommonLogger(BciDownloadMessageManager.class);

	private BciDownloadMessageConsumer messageConsumer;
	private IBciMessageTransform messageTransform;
	private IBciMessageHelper bciMessageHelper;
	private DataDownloadUpdateHelper dataDownloadUpdateHelper;
	private BciConfigDS bciConfigDS;
	private int maxTries;
	private DefaultWorkManager workManager = new DefaultWorkManager();

	/**
	 * Start the BCI Download message consumer thread.
	 */
	public void startMessageConsumer() {
		LOG.fine("Entering startMessageConsumer");
		
		messageConsumer = new BciDownloadMessageConsumer(messageTransform, bciMessageHelper,
				dataDownloadUpdateHelper, bciConfigDS, this.maxTries);
		
		try {
			workManager.startWork(messageConsumer);
		} catch (WorkException e) {
			// WorkException is checked, so it is rethrown unchecked with its cause and callers of
			// start need not declare it.
			throw new IllegalStateException("Unexpected exception thrown by DefaultWorkManager", e);
		}
	}

	/**
	 * Stop the message consumer.
	 */
	public void stopMessageConsumer() {
		// stop the consumer
		if(messageConsumer != null) {
			// Skipped when start was never called. Each start replaces this field, so only the
			// latest consumer is released.
			messageConsumer.release();
		}
	}
	
	/**
	 * Set the message transform helper.
	 * @param helper
	 */
	public void setMessageTransform( IBciMessageTransform helper ) {
		this.messageTransform = helper;
	}

	public void setBciMessageHelper(IBciMessageHelper bciMessageHelper) {
		this.bciMessageHelper = bciMessageHelper;
	}
	
	public void setBciConfigDS(BciConfigDS bciConfigDS) { 
		this.bciConfigDS = bciConfigDS;
	}

	public void setMaxTries(int maxTries) {
		this.maxTries = maxTries;
	}

	public void setDataDownloadUpdateHelper(DataDownloadUpdateHelper dataDownloadUpdateHelper) {
		this.dataDownloadUpdateHelper = dataDownloadUpdateHelper;
	}
	
}

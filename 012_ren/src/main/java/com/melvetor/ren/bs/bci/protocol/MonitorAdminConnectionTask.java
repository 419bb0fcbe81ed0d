/*
 * A periodic task that watches an open admin connection. The first time it finds the session
 * closed, it reports the loss through the callback and marks itself terminated.
 */
package com.melvetor.ren.bs.bci.protocol;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.bs.bci.rest.BciLinkAdminManagedConnection;

public class MonitorAdminConnectionTask extends AbstractPeriodicWakeupTask {

	private static final CommonLogger logger = new CommonLogger(MonitorAdminConnectionTask.class);

	public static interface Callback {
		
		/**
		 * Announces that the remote session is no longer opened.
		 */
		public void connectionLost();
	}

	private final Callback callback;

	private BciLinkAdminManagedConnection adminConnection;
	
	public MonitorAdminConnectionTask(BciLinkAdminManagedConnection connection, Callback callback) {
		super();
		this.callback = callback;
		this.adminConnection = connection;
	}

	@Override
	public void doTask() {
		// While the session is open, each run does nothing.
		if (!adminConnection.isSessionOpened()) {
			logger.warning("doTask", "MonitorAdminConnectionTask detected that a remote session is not opened, attempting reconnection.");
			callback.connectionLost();
			setTerminated(true);
		}
	}

}

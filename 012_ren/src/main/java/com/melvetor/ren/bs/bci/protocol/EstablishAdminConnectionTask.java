/*
 * A periodic task that tries to open an admin connection to the BCI Link server. On success it
 * hands the connection to the callback and marks itself terminated.
 */
package com.melvetor.ren.bs.bci.protocol;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.bs.bci.rest.BciLinkAdminManagedConnection;
import com.melvetor.ren.bs.bci.rest.BciLinkAdminManagedConnectionFactory;
import com.melvetor.ren.common.exceptions.bci.comm.BciIOException;

public class EstablishAdminConnectionTask extends AbstractPeriodicWakeupTask {

	private static final CommonLogger logger = new CommonLogger(EstablishAdminConnectionTask.class);

	public static interface Callback {
		public void connectionEstablished(BciLinkAdminManagedConnection connection);
	}

	private final Callback callback;

	private final BciLinkAdminManagedConnectionFactory connFactory;

	public EstablishAdminConnectionTask(BciLinkAdminManagedConnectionFactory connectionFactory, Callback callback) {
		this.callback = callback;
		this.connFactory = connectionFactory;
	}

	@Override
	public void doTask() {
		try {
			BciLinkAdminManagedConnection adminConnection = connFactory.createManagedConnection();
			logger.info("doTask()", "Established connection to BCI Link server.");
			// The callback runs before setTerminated, so if it throws a runtime exception the task
			// is left unterminated.
			callback.connectionEstablished(adminConnection);
			// Terminate the task as we have a connection now and will just be
			// monitoring it
			setTerminated(true);
		} catch (BciIOException e) {
			// On failure the terminated flag stays unset, leaving the task free to try again on a
			// later run.
			logger.warning("doTask()", "Failed to establish connection to BCI Link");
		}
	}
}

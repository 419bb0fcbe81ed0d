/*
 * Answers whether the GUI client and the core session server are running, and shuts them down, by
 * asking the shutdown monitor reached through ShutdownMonitorProxy. Each method except
 * shutDownCore first checks that a monitor is running; without one, the checks return false and
 * the shutdown only logs a warning. shutdownRenaissance raises the session's ignore-shutdown flag
 * before shutting everything down, and shutDownCore lowers it before shutting down the session
 * singleton.
 */
package com.melvetor.ren.bs.externalization.backup.impl;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.bs.externalization.ProcessBSException;
import com.melvetor.ren.rest.SessionImpl;
import com.melvetor.ren.rest.admin.ShutdownMonitorProxy;
import com.melvetor.rest.admin.ServerState;

import java.io.IOException;

public class RenaissanceServerShutdownStrategy implements ShutdownStrategy {
	public static final String __SCCVersion = "com.melvetor.ren.bs.externalization.backup.impl.RenaissanceServerShutdownStrategy $Revision: $";

	private static final CommonLogger logger = new CommonLogger(RenaissanceServerShutdownStrategy.class);

	protected static final String CORE_SERVER_NAME = "Session";
	protected static final String GUI_NAME = "GUI";

	/**
	 * Returns false both when no monitor is running and when the query throws, so false only means
	 * the client was not reported running.
	 */
	public synchronized boolean isRenaissanceClientRunning() {
		boolean retval = false;
		try {
			if (ShutdownMonitorProxy.isShutdownMonitorRunning()) {
				retval = ShutdownMonitorProxy.getShutdownMonitor().isRunning( GUI_NAME,
																			  false );
			}
			else {
				logger.warning( "Cannot determine if Renaissance Client is running; there is no "
						+ "ShutdownMonitor running.  Continuing..." );
			}
		}
		catch (Exception e) {
			retval = false;
		}
		return retval;
	}

	public synchronized boolean isRenaissanceServerRunning() {
		boolean retval = false;
		try {
			if (ShutdownMonitorProxy.isShutdownMonitorRunning()) {
				// restore goes ahead when this returns false, so a failed query counts as the core
				// being stopped.
				retval = ShutdownMonitorProxy.getShutdownMonitor().isRunning( CORE_SERVER_NAME,
																			  false );
			}
			else {
				logger.warning( "Cannot determine if Renaissance Core Server is running; there is no "
						+ "ShutdownMonitor running.  Continuing..." );
			}
		}
		catch (Exception e) {
			retval = false;
		}
		return retval;
	}

	public synchronized void shutdownRenaissance() throws ProcessBSException {
		try {
			if (ShutdownMonitorProxy.isShutdownMonitorRunning()) {
				// The flag is raised before shutdownAll and is lowered again only by shutDownCore.
				SessionImpl.setIgnoreShutdown( true );
				ShutdownMonitorProxy.getShutdownMonitor().shutdownAll( ServerState.SHUTDOWN_FOR_BACKUP_RESTORE,
																	   false );
			}
			else {
				logger.warning( "Cannot shut down Renaissance Servers; there is no ShutdownMonitor running." );
			}
		}
		catch (Exception e) {
			// Every failure is logged and swallowed, so a caller learns the outcome only by
			// checking isRenaissanceServerRunning afterwards.
			logger.warning( "shutdownRenaissanceServers()", "Caught exception", e );
		}
	}

	public void shutDownCore() throws IOException  {
		// Lowers the flag that shutdownRenaissance raised, then shuts the session singleton down;
		// unlike the other methods this one is not synchronized.
		SessionImpl.setIgnoreShutdown( false );
		SessionImpl.singleton().shutdown();
	}
}

/*
 * Hands out one injected FMLA connector and starts it on first request. The setter must run before
 * any other call, because every method reads the connector's state. getConnector is synchronized,
 * so two callers cannot both try to start it; stopConnector is not synchronized.
 */
package com.melvetor.ren.bs.fmlait;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.fmlait.connectivity.api.j2se.FMLAConnector;
import com.melvetor.fmlait.connectivity.api.j2se.FMLAConnectorState;

public class FmlaItConnectionManager {
	private static final CommonLogger LOGGER = new CommonLogger(FmlaItConnectionManager.class);
	private FMLAConnector fmlaConn;

	public void setFmlaConnector(FMLAConnector fmlaConn) {
		this.fmlaConn = fmlaConn;
	}

	public synchronized FMLAConnector getConnector() {
		startConnector();

		// If start failed, the state is still STOP, so callers get null rather than a stopped
		// connector and must check for it.
		if (fmlaConn.getConnectorState().equals(FMLAConnectorState.STOP)) { // In case we haven't actually started the
																			// connector, make sure we don't accidentally
																			// return the connector!
			return null;
		}

		return fmlaConn;
	}

	private void startConnector() {
		try {
			if (fmlaConn.getConnectorState().equals(FMLAConnectorState.STOP)) {
				fmlaConn.start();
				LOGGER.info("startConnector", "FMLA connector is started.");
			}
		} catch (Throwable t) {
			LOGGER.fatal("startConnector", "Could not connect to FMLA server.", t);
		}
	}

	public void stopConnector() {
		if (!FMLAConnectorState.STOP.equals(fmlaConn.getConnectorState())) {
			try {
				fmlaConn.stop();
				LOGGER.info("stopConnector", "FMLA connector is stopped.");
			} catch (Throwable t) {
				LOGGER.warning("connect", "Could not stop FMLA connection: " + t.getMessage(), t);
			}
		}
	}
}

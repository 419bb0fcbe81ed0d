package com.melvetor.ren.bs.bci.util;

import com.melvetor.ren.bs.bci.rest.BciLinkAdminManagedConnection;

import java.util.logging.Logger;

import org.apache.commons.lang.StringUtils;

public class BciConnectionUtil {

	private static Logger LOGGER = Logger.getLogger(BciConnectionUtil.class.getName());
	
	/**
	 * Checks whether a connection is "ready", which means not null
	 * and its session is opened.
	 * 
	 * @param conn
	 *            the connection to check
	 * @param notReadyMsgPrefix
	 *            a prefix used in the "not ready" error message
	 * @return true iff the connection is ready, false otherwise
	 */
	public static boolean isConnectionReady(BciLinkAdminManagedConnection conn, String notReadyMsgPrefix) {
		boolean ret = true;
		String notReadyReason = "";

		if (conn == null) {
			ret = false;
			notReadyReason = " is not available";
		}
		else if (!conn.isSessionOpened()) {
			ret = false;
			notReadyReason = " session is closed";
		}

		if (!ret) {
			// A blank or null prefix drops the " - " separator, e.g.
			// "BciLinkAdminManagedConnection is not available." instead of "Upload -
			// BciLinkAdminManagedConnection is not available."
			String msg = (StringUtils.isBlank(notReadyMsgPrefix) ? "" : notReadyMsgPrefix + " - ") + BciLinkAdminManagedConnection.class.getSimpleName()
					+ notReadyReason + ".";
			LOGGER.warning(msg);
		}

		return ret;
	}
	
	/**
	 * Replaces the static logger for every caller in this class loader, not just one call.
	 */
	static void setLogger(Logger logger) {
		LOGGER = logger;
	}

}

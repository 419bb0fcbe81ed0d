package com.melvetor.ren.bs.bci;

import java.util.logging.Logger;

import org.hibernate.exception.ConstraintViolationException;

public class BciConfigBSRetryUtil {
	private static final Logger LOGGER = Logger.getLogger(BciConfigBSRetryUtil.class.getName());

	/**
	 * Maximum number of times to retry after failed, 0 - no retry.
	 */
	public static final int REFRESH_BCI_CONNECTIONS_MAX_RETRIES = 1;

	/**
	 * Calls refreshBciConnections() on the given service, retrying without
	 * delay when a ConstraintViolationException is found in the cause chain.
	 * Any other exception is rethrown.
	 * 
	 * @param bciConfigBS BciConfigBS implementation
	 */
	public void refreshBciConnections(BciConfigBS bciConfigBS) {
		int retryNum = 0;

		while (true) {
			try {
				bciConfigBS.refreshBciConnections();
				return;
			} catch (RuntimeException ex) {
				// With MAX_RETRIES at 1, refresh runs at most twice. The second run happens only
				// if a ConstraintViolationException sits somewhere in the cause chain.
				boolean retry = (retryNum < REFRESH_BCI_CONNECTIONS_MAX_RETRIES //
						&& isRefreshBciConnectionsRetryCase(ex));

				if (retry) {
					retryNum++;

					LOGGER.fine("BciConfigBS.refreshBciConnections() retry #" //
							+ retryNum + " of " + REFRESH_BCI_CONNECTIONS_MAX_RETRIES //
							+ ", due to getting exception - " + ex);
				} else {
					/*
					 * Not a retry case: rethrow the original exception.
					 */
					throw ex;
				}
			}

		}
	}

	/**
	 * Is the current exception in a retry-able case for
	 * refreshBciConnections()
	 * 
	 * @param initialThrowable initial throwable
	 * @return true if retry case
	 */
	private boolean isRefreshBciConnectionsRetryCase(Throwable initialThrowable) {
		boolean retry = false;
		Throwable cause = initialThrowable;

		// Checks every level of the cause chain, so a wrapped ConstraintViolationException still
		// counts.
		while (cause != null) {
			if (cause instanceof ConstraintViolationException) {
				retry = true;
				break;
			}

			cause = cause.getCause();
		}
		return retry;
	}

}

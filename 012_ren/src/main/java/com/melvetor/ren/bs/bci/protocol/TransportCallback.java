package com.melvetor.ren.bs.bci.protocol;

import com.melvetor.ren.common.exceptions.bci.DataManagementException;

public interface TransportCallback {

	/**
	 * A RuntimeException thrown here is rethrown by TransportCallbackSupport to its caller.
	 */
	void onMessage(String message);

	/**
	 * Error notification.
	 * 
	 * @param ex
	 *            The error that occurred.
	 */
	void onError(DataManagementException ex);

}

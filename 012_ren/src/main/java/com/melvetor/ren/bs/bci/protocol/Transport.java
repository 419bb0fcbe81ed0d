package com.melvetor.ren.bs.bci.protocol;

import com.melvetor.ren.common.exceptions.bci.comm.BciIOException;

/**
 * Abstraction of the BCI {@link Transport}
 */
public interface Transport {

	void sendMessage(String message) throws BciIOException;
	
	/**
	 * A TransportCallbackSupport can be registered here to fan out to several callbacks.
	 */
	void registerCallback(TransportCallback callback);

}

/*
 * Passes each message and error on to every registered callback, acting as one TransportCallback
 * in front of many. The callback set is guarded by its own monitor. Dispatch works on a snapshot
 * of that set, so registrations can change during delivery without disturbing the loop, and the
 * lock is not held while callbacks run.
 */
package com.melvetor.ren.bs.bci.protocol;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.common.exceptions.bci.DataManagementException;

import java.util.HashSet;
import java.util.Set;

/**
 * Centralized management of callbacks.
 */
public class TransportCallbackSupport implements TransportCallback {

	private static final CommonLogger logger = new CommonLogger(TransportCallbackSupport.class);

	private Set<TransportCallback> callbackSet = new HashSet<TransportCallback>();

	@Override
	public void onMessage(String message) {
		logger.info("onMessage()", "Receiving BCI download message [" + message + "]");
		Set<TransportCallback> callbacks = null;
		synchronized (callbackSet) {
			callbacks = new HashSet<TransportCallback>(callbackSet);
		}
		logger.info("onMessage()", "BCI callbacks size ["+callbacks.size()+"]");
		for (TransportCallback callback : callbacks) {
			try {
				logger.info("onMessage()", "Current TransportCallback (hashcode) [" + callback.hashCode() + "]");
				callback.onMessage(message);
			} catch (RuntimeException ex) {
				logger.fatal("onMessageCallback()", "Caught RuntimeException during BCI download", ex);
				// Rethrowing stops delivery, so callbacks after the failing one miss this message;
				// onError instead logs the failure and carries on.
				throw ex;
			}
		}

	}

	@Override
	public void onError(DataManagementException exception) {
		Set<TransportCallback> callbacks = null;
		synchronized (callbackSet) {
			callbacks = new HashSet<TransportCallback>(callbackSet);
		}

		for (TransportCallback callback : callbacks) {
			try {
				callback.onError(exception);
			} catch (RuntimeException ex) {
				logger.fatal("onErrorCallback()", "Caught RuntimeException during BCI download", ex);
			}
		}
	}

	public void registerCallback(TransportCallback callback) {
		logger.warning("registerCallback()", "Registering TransportCallback (hashcode) [" + callback.hashCode() + "]");
		synchronized (callbackSet) {
			// A callback equal to one already registered is not added again, for example a second
			// QueueMessageCallback for the same link.
			callbackSet.add(callback);
		}
		logger.warning("registerCallback()", "There are  [" + callbackSet.size() + "] TransportCallback(s) registered");
	}

	public void unregisterCallback(TransportCallback callback) {
		synchronized (callbackSet) {
			callbackSet.remove(callback);
		}
	}

}

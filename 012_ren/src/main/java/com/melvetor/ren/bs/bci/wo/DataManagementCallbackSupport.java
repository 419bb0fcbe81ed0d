package com.melvetor.ren.bs.bci.wo;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.common.exceptions.bci.DataManagementException;
import com.melvetor.ren.common.value.bci.entity.DataManagementDownloadInfo;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Maintains registration of {@link DataManagementCallback} objects and allows
 * callbacks when responses arrive from a BCI connection.
 * <p>
 * As messages are typically received in a different thread than the ones that
 * invoke registration, this class synchronizes the callback set and
 * dispatches to a copy of it.
 */
public class DataManagementCallbackSupport
{
	private static final CommonLogger logger = new CommonLogger(DataManagementCallbackSupport.class);

	/**
	 * A HashSet holds a callback only once, so registering it twice notifies it once and one
	 * unregister removes it.
	 */
	private Set<DataManagementCallback> callbackSet = Collections.synchronizedSet(new HashSet<DataManagementCallback>());

	/**
	 * Sends a message to all registered callbacks.
	 * 
	 * @param info
	 *            the message to send
	 * @return the number of {@link DataManagementCallback} that received the
	 *         message
	 */
	public int onMessageCallback(DataManagementDownloadInfo info)
	{
		Set<DataManagementCallback> callbacks = null;
		// Iterating a synchronized set requires holding its own lock. Dispatching to a copy lets
		// callbacks register or unregister during dispatch without
		// ConcurrentModificationException; such changes apply from the next dispatch.
		synchronized (callbackSet)
		{
			callbacks = new HashSet<DataManagementCallback>(callbackSet);
		}

		logger.debug("onMessageCallback()", "Sending message to " + callbacks.size() + " callbacks.");

		for (DataManagementCallback callback : callbacks)
		{
			try
			{
				logger.debug("onMessageCallback()", "Invoking callback " + callback);
				callback.onMessage(info);
			}
			// a failing callback must not stop the calling thread
			catch (RuntimeException ex)
			{
				logger.fatal("onMessageCallback()", "Caught RuntimeException during BCI download", ex);
			}
		}
		
		// Counts the snapshot, including callbacks that threw.
		return callbacks.size();
	}

	/**
	 * Sends an error notification to all registered callbacks.
	 * 
	 * @param exception
	 *            the exception that prompted the error
	 * @return the number of {@link DataManagementCallback} that received the
	 *         error
	 */
	public int onErrorCallback(DataManagementException exception)
	{
		Set<DataManagementCallback> callbacks = null;
		synchronized (callbackSet)
		{
			callbacks = new HashSet<DataManagementCallback>(callbackSet);
		}

		logger.debug("onErrorCallback()", "Sending error to " + callbacks.size() + " callbacks.");

		for (DataManagementCallback callback : callbacks)
		{
			try
			{
				callback.onError(exception);
			}
			// a failing callback must not stop the calling thread
			catch (RuntimeException ex)
			{
				logger.fatal("onErrorCallback()", "Caught RuntimeException during BCI download", ex);
			}
		}
		
		return callbacks.size();
	}

	/**
	 * Registers a callback to receive callbacks from bci link
	 * @param callback
	 */
	public void registerCallback(DataManagementCallback callback)
	{
		logger.debug("registerCallback()", "Adding callback " + callback);
		// Not locked together with the size read below, so the logged count may already include
		// other threads' changes.
		callbackSet.add(callback);
		logger.debug("registerCallback()", "Have " + callbackSet.size() + " callbacks");
	}

	public void unregisterCallback(DataManagementCallback callback)
	{
		callbackSet.remove(callback);
	}
}

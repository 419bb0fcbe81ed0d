/*
 * One handler serves one update: startListening starts a single daemon thread running listen,
 * which loops on getLatestUpdateStatus and posts each message to the zone with invokeLater.
 * setUpdateDone, called from another thread, lets the loop end on the first empty result. A final
 * message or a failed call ends it at once.
 */
package com.melvetor.ren.client.views.dataonlyupdate.wz;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.client.message.MessageListener;
import com.melvetor.ren.common.value.messaging.DataOnlyUpdateMessage;
import com.melvetor.ren.common.value.messaging.DataOnlyUpdateMessageTypeEnum;
import com.melvetor.ren.ds.dataonlyupdate.DataOnlyUpdateDS;

import javax.swing.SwingUtilities;

/**
 * Brings the progress messages of a running data-only update to the working zone: a background
 * thread asks the data-only update service for its latest status message (the call waits until a
 * message is there or a time-out passes) and hands each one to the zone on the Swing thread.
 * The thread ends on the message that ends an update (update complete, update failed, pre-tasks
 * failed), or, once the update is done, on the first wait that brings no message.
 * <p>
 * A new handler registers itself with the zone as the zone's current handler.
 */
public class DataOnlyUpdateMessageHandler {

	private static final CommonLogger logger = new CommonLogger(DataOnlyUpdateMessageHandler.class);

	private final MessageListener listener;

	/**
	 * Volatile because it is written by the caller of setUpdateDone and read by the listening
	 * thread.
	 */
	private volatile boolean updateDone;

	/**
	 * Set once under the lock and never cleared, so a handler listens at most once.
	 */
	private Thread listenerThread;

	/**
	 * @param zone the working zone shown the messages
	 */
	public DataOnlyUpdateMessageHandler(DataOnlyUpdateWKZoneUI zone) {
		this.listener = zone;
		zone.setMessageHandler(this);
	}

	/**
	 * Starts fetching the messages of the update from the given service (once).
	 *
	 * @param dataSource the data-only update service running the update
	 */
	public synchronized void startListening(final DataOnlyUpdateDS dataSource) {
		if (listenerThread != null) {
			return;
		}
		listenerThread = new Thread(new Runnable() {
			@Override
			public void run() {
				listen(dataSource);
			}
		}, "DataOnlyUpdateMessageHandler");
		listenerThread.setDaemon(true);
		listenerThread.start();
	}

	private void listen(DataOnlyUpdateDS dataSource) {
		while (true) {
			final DataOnlyUpdateMessage message;
			try {
				message = dataSource.getLatestUpdateStatus();
			} catch (RuntimeException e) {
				logger.warning("listen", "Unable to get the update status", e);
				return;
			}
			if (message == null) {
				if (updateDone) {
					return;
				}
				// Before the update is done, an empty wait just means no news yet, so the loop
				// asks again.
				continue;
			}
			// invokeLater runs the posted tasks in order, so the zone sees the messages in the
			// order they arrived.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					listener.onMessage(message);
				}
			});
			// The final message has already been posted above, so the zone still shows it.
			if (isLastMessage(message)) {
				return;
			}
		}
	}

	private static boolean isLastMessage(DataOnlyUpdateMessage message) {
		DataOnlyUpdateMessageTypeEnum type = message.getType();
		return DataOnlyUpdateMessageTypeEnum.UPDATE_COMPLETE.equals(type)
				|| DataOnlyUpdateMessageTypeEnum.UPDATE_FAILED.equals(type)
				|| DataOnlyUpdateMessageTypeEnum.PRE_TASKS_FAILED.equals(type);
	}

	/**
	 * @param updateDone true once the update has ended (the remaining messages are still shown)
	 */
	public void setUpdateDone(boolean updateDone) {
		this.updateDone = updateDone;
	}
}

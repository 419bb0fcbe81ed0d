/*
 * Keeps one process-wide list of backup/restore listeners behind class-level locks, skipping
 * duplicates by equals. getListeners returns a fresh array, so callers can iterate it while others
 * register or unregister.
 */
package com.melvetor.ren.bs.externalization.backup;

import java.util.ArrayList;
import java.util.List;

public class BackupRestoreListenerRegistry {
	
	private static List listeners = new ArrayList();
	
	public synchronized static void register(final BackupRestoreListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}
	
	public synchronized static boolean unregister(final BackupRestoreListener listener) {
		// Unregistering a listener that was never registered still reports true.
		boolean retval = true;
		if (listeners.contains(listener)) {
			retval = listeners.remove(listener);
		}
		return retval;
	}
	
	public synchronized static BackupRestoreListener[] getListeners() {
		return (BackupRestoreListener[]) listeners.toArray(new BackupRestoreListener[0]);
	}

}

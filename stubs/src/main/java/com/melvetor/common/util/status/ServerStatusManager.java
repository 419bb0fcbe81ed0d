// Stand-in for the maker's common library (com.melvetor.common): holds the core server's current status; clients poll it, listeners hear of changes.
package com.melvetor.common.util.status;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Date;

/**
 * The status starts as NOT_READY. Each change is sent to the listeners as a "serverStatus"
 * property change whose values are the old and new {@link ServerStatusMessage}.
 */
public class ServerStatusManager {

    public static final String PROPERTY = "serverStatus";

    /** How long a poll waits for a change (milliseconds). */
    private final long pollTimeout = 30000L;
    /** How long waitForConnectableStatus waits (milliseconds). */
    private final long connectTimeout = 300000L;

    private final PropertyChangeSupport listeners = new PropertyChangeSupport(this);
    private ServerStatusMessage current = new ServerStatusMessage(new Date(), ServerStatusEnum.NOT_READY);

    public ServerStatusManager() {
    }

    public void addChangeListener(PropertyChangeListener listener) {
        listeners.addPropertyChangeListener(PROPERTY, listener);
    }

    public void setServerStatus(ServerStatusEnum status) {
        setServerStatus(new ServerStatusMessage(new Date(), status));
    }

    public void setServerStatus(ServerStatusEnum status, int delayInSeconds) {
        setServerStatus(new ServerStatusMessage(new Date(), status, delayInSeconds));
    }

    public void setServerStatus(ServerStatusMessage message) {
        ServerStatusMessage old;
        synchronized (this) {
            old = current;
            current = message;
            notifyAll();
        }
        listeners.firePropertyChange(PROPERTY, old, message);
    }

    /**
     * The current status. If the caller passes the status it already has, the call waits (up to
     * the poll timeout) for a newer one.
     */
    public synchronized ServerStatusMessage getCurrentServerStatus(ServerStatusMessage previous) {
        long end = System.currentTimeMillis() + pollTimeout;
        while (previous != null && isSame(previous, current)) {
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                break;
            }
            try {
                wait(left);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        return current;
    }

    private static boolean isSame(ServerStatusMessage a, ServerStatusMessage b) {
        return a.getStatusMessage().equals(b.getStatusMessage())
                && (a.getTimestamp() == null ? b.getTimestamp() == null : a.getTimestamp().equals(b.getTimestamp()));
    }

    public synchronized ServerStatusEnum isCoreReadyForConnections() {
        return current.getStatusMessage();
    }

    /** Waits (up to the connect timeout) for READY_FOR_CONNECTIONS; true if it came. */
    public synchronized boolean waitForConnectableStatus() {
        long end = System.currentTimeMillis() + connectTimeout;
        while (!ServerStatusEnum.READY_FOR_CONNECTIONS.equals(current.getStatusMessage())) {
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                return false;
            }
            try {
                wait(left);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return true;
    }
}

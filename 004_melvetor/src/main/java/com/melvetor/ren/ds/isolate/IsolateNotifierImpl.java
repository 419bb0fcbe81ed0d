/*
 * Provides long-poll change notification for isolates. A watching thread registers a
 * WatchedIsolate in a static queue shared by all instances, takes that entry's lock and waits on
 * its condition until the entry's state becomes non-null. The state is set when the entry is
 * superseded by a newer watch from the same watcher, marked stale by an update, marked deleted, or
 * timed out. Notifying threads walk the queue, skip entries owned by their own watcher identifier,
 * and change each matching entry's state under its lock before signalling. userHelper must be set
 * before watch or notify is called.
 */
package com.melvetor.ren.ds.isolate;

import com.melvetor.common.message.SystemMessage;
import com.melvetor.ren.common.value.isolate.notification.IsolateNotification;
import com.melvetor.ren.hibernate.IsolateChildIDHandle;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.logging.Logger;

public class IsolateNotifierImpl implements IsolateNotifier, IsolateUpdateNotifier {
	
    /**
     * Lets a caller of the package-level watch overload observe progress: ENTERED before
     * registration, LOCKED once the entry lock is held, UNLOCKED after release.
     */
    public static class WatchInfo {
        public enum WatchState {UNSET, ENTERED, LOCKED, UNLOCKED};
        private WatchState watchState = WatchState.UNSET;
        public WatchState getWatchState() {
            return this.watchState;
        }
        public void setWatchState(WatchState watchState) {
            this.watchState = watchState;
        }
    }
    
    private static final Logger LOG = Logger.getLogger(IsolateNotifierImpl.class.getName());

    /**
     * The collection is static and concurrent, so registrations are shared across instances and
     * can be added, removed and iterated from different threads without a
     * ConcurrentModificationException.
     */
    private static Collection<WatchedIsolate> watchedIsolates = new ConcurrentLinkedQueue<WatchedIsolate>();

    private IsolateNotifierUserHelper userHelper;

    /**
     * Each single await waits at most this long, three minutes by default, before the entry is
     * marked timed out.
     */
    private long watchTimeoutValue = 3;
    private TimeUnit watchTimeoutUnit = TimeUnit.MINUTES;

    // inherit javadoc
    @Override
    public IsolateNotification watch(IsolateChildIDHandle handle) {
        // A null WatchInfo turns every progress update into a no-op.
        return this.watch(handle, null);
    }
    
    IsolateNotification watch(IsolateChildIDHandle handle, WatchInfo watchInfo) {
        // wait for a change to the isolate:
        updateWatchInfo(watchInfo, WatchInfo.WatchState.ENTERED);
        WatchedIsolate watchedIsolate = prepareWatchedIsolate(handle);
        
        // The lock is held across the whole wait. Condition.await releases it while blocked, which
        // lets notifiers acquire it and signal.
        Lock WATCHED_ISOLATE_LOCK = watchedIsolate.getLock();
        WATCHED_ISOLATE_LOCK.lock();
        updateWatchInfo(watchInfo, WatchInfo.WatchState.LOCKED);
        try {
            return waitForNotification(watchedIsolate);
        } finally {
            // The finally block releases the lock even if waiting or building the result throws,
            // then reports UNLOCKED.
            WATCHED_ISOLATE_LOCK.unlock();
            updateWatchInfo(watchInfo, WatchInfo.WatchState.UNLOCKED);
        }
    }

    private void updateWatchInfo(WatchInfo watchInfo, WatchInfo.WatchState state) {
        if (watchInfo != null) {
            watchInfo.setWatchState(state);
        }
    }

    private WatchedIsolate prepareWatchedIsolate(IsolateChildIDHandle handle) {
        String watcherName = this.userHelper.getIsolateWatcherIdentifier();
        // Registering first cancels any pending watch with the same machine:user:session
        // identifier. An older watch from the same session is released before the new one is
        // queued.
        unregisterAll(watcherName);
        
        WatchedIsolate watchedIsolate = new WatchedIsolate(handle, watcherName);
        watchedIsolates.add(watchedIsolate);
        LOG.fine(watchedIsolate.toString());
        
        return watchedIsolate;
    }

    private IsolateNotification waitForNotification(WatchedIsolate watchedIsolate) {
        waitForUpdate(watchedIsolate);
        // The entry is removed only after its state is set, so later notifications no longer reach
        // it. The result is built from whichever state ended the wait.
        watchedIsolates.remove(watchedIsolate);
        LOG.fine(watchedIsolate.toString());
        return watchedIsolate.toResult();
    }

    private void waitForUpdate(WatchedIsolate watchedIsolate) {
        // The state is checked again after every wakeup, because await can return without a
        // signal.
        while (watchedIsolate.getState() == null) {
            waitForStateChange(watchedIsolate);
        }
    }

    private void waitForStateChange(WatchedIsolate watchedIsolate) {
        try {
            Condition IS_STATE_SET = watchedIsolate.getStateIsNonNullCondition();
            // await returns false when the time elapsed with no signal. An interrupt is handled
            // the same way, as a timeout.
            boolean isStateSet = IS_STATE_SET.await(this.watchTimeoutValue, this.watchTimeoutUnit);
            if (!isStateSet) {
                watchedIsolate.markTimedOut();
            }
        } catch (InterruptedException e) {
            watchedIsolate.markTimedOut();
        }
    }

    protected void unregisterAll(String watcherName) {
        // ensure each watcher watches only one WatchedIsolate at a time.
        Iterator<WatchedIsolate> i = WatchedIsolate.getSameWatcherIter(watcherName, watchedIsolates);
        while (i.hasNext()) {
            WatchedIsolate watcher = i.next();
            unregister(watcher);
        }
    }

    private void unregister(WatchedIsolate watcher) {
        LOG.fine("Unregistering: " + watcher);
        Lock WATCHED_ISOLATE_LOCK = watcher.getLock();
        // This blocks until the watching thread is inside await or has finished, because the
        // waiter holds the lock at all other times.
        WATCHED_ISOLATE_LOCK.lock(); // blocking
        try {
            watcher.markUnwatched();
            // signalAll wakes the waiting watch thread, which sees the now non-null state and
            // returns.
            watcher.getStateIsNonNullCondition().signalAll();
        } finally {
            WATCHED_ISOLATE_LOCK.unlock();
        } 
    }

    // inherit javadoc
    @Override
    public void notify(List<IsolateComparison> comparisons) {
        // Comparisons are handled one at a time in list order; an empty list notifies nobody.
        for (IsolateComparison comparison : comparisons) {
        	notifyIsolateModification(comparison);
        }
    }

    private void notifyIsolateModification(IsolateComparison comparison) {
        if (comparison.isDeleted()) {
            notifyIsolateDelete(comparison);
        } else {
            notifyIsolateUpdate(comparison);
        }
    }
    
    private void notifyIsolateUpdate(IsolateComparison comparison) {
    	// The isolate id fills both id positions of the handle, paired with the isolate's current
    	// version.
    	IsolateChildIDHandle updatedHandle = new IsolateChildIDHandle(comparison.getIsolateId(), comparison.getIsolateId(), 
    		comparison.getCurrentIsolateVersion());
        
        // get message
    	SystemMessage msg = this.userHelper.buildStaleDataMessage();
        LOG.fine("isolate update notification: " + updatedHandle.toVersionString());
        
        // signal an EXISTING watched isolate:
        String notifyingWatcherName = this.userHelper.getIsolateWatcherIdentifier();
        Iterator<WatchedIsolate> i = WatchedIsolate.getStaleVersionIter(updatedHandle, watchedIsolates);
        while (i.hasNext()) {
            WatchedIsolate watcher = i.next();
            // Entries owned by the notifying watcher itself are skipped, so the session that made
            // a change is not told its own data is stale.
            if (watcher.getWatcherName().equals(notifyingWatcherName)) {
                // don't notify the watcher that made the change
                continue;
            }
            markStale(comparison, updatedHandle, msg, watcher);
        }
    }
    
    private void markStale(IsolateComparison comparison, IsolateChildIDHandle updatedHandle, SystemMessage msg,
            WatchedIsolate watcher) {
        LOG.fine("notifying " + watcher.getWatcherName() + " that isolate " + watcher.getOriginalHandle().toVersionString()
                + " was updated to version " + updatedHandle.getIsolateVersion());
        
        // obtain the WatchedIsolate lock to obtain ownership of the WatchedIsolate and its analogous wait.
        Lock WATCHED_ISOLATE_LOCK = watcher.getLock();
        // Taking the entry lock ensures the state change and the signal happen while the waiter is
        // parked in await, not between its state check and its await.
        WATCHED_ISOLATE_LOCK.lock(); // blocking
        try {
            watcher.markStale(comparison, msg);
            watcher.getStateIsNonNullCondition().signalAll();
        } finally {
            WATCHED_ISOLATE_LOCK.unlock();
        } 
    }
    
    public void notifyIsolateDelete(IsolateComparison comparison) {
        LOG.fine("isolate delete notification: " + comparison.getIsolateId());
        SystemMessage msg = this.userHelper.buildDeletedMessage();
        
        String notifyingWatcherName = this.userHelper.getIsolateWatcherIdentifier();
        // Deletes match entries by isolate id alone, regardless of the version each watcher holds.
        Iterator<WatchedIsolate> i = WatchedIsolate.getSameIsolateIter(comparison.getIsolateId(), watchedIsolates);
        while (i.hasNext()) {
            WatchedIsolate watcher = i.next();
            // As with updates, the watcher that performed the delete is skipped.
            if (watcher.getWatcherName().equals(notifyingWatcherName)) {
                // don't notify the watcher that made the change
                continue;
            }
            markDeleted(comparison, msg, watcher);
        }
    }

    private void markDeleted(IsolateComparison comparison, SystemMessage msg, WatchedIsolate watcher) {
        LOG.fine("notifying " + watcher.getWatcherName() + " that isolate " + comparison.getIsolateId() 
                + " has been deleted");
        
        // obtain the WatchedIsolate lock to obtain ownership of the WatchedIsolate and its analogous wait.
        Lock WATCHED_ISOLATE_LOCK = watcher.getLock();
        WATCHED_ISOLATE_LOCK.lock(); // blocking
        try {
            // The state change and signal happen under the lock so the waiter cannot miss the
            // wakeup.
            watcher.markDeleted(comparison, msg);
            watcher.getStateIsNonNullCondition().signalAll();
        } finally {
            WATCHED_ISOLATE_LOCK.unlock();
        } 
    }

    public void setUserHelper(IsolateNotifierUserHelper userHelper) {
		this.userHelper = userHelper;
	}

    
    public void setWatchTimeoutValue(long watchTimeoutValue) {
        this.watchTimeoutValue = watchTimeoutValue;
    }

    
    public void setWatchTimeoutUnit(TimeUnit watchTimeoutUnit) {
        this.watchTimeoutUnit = watchTimeoutUnit;
    }

}

/*
 * Tracks one client's watch on one isolate version, along with the outcome that will be returned
 * to that client. A watch starts with a null state. markDeleted, markStale, markTimedOut and
 * markUnwatched each set the state, and the first two also store the message and comparison that
 * toResult turns into an IsolateNotification. Static iterator helpers filter a collection of
 * watches by stale version, isolate id or watcher name. Each instance carries its own lock and a
 * condition named for the state becoming non-null, but the class itself never locks or signals
 * them, leaving that coordination to callers.
 */
package com.melvetor.ren.ds.isolate;

import com.melvetor.common.message.SystemMessage;
import com.melvetor.ren.common.value.isolate.notification.IsolateNotification;
import com.melvetor.ren.common.value.isolate.notification.IsolateNotifierState;
import com.melvetor.ren.hibernate.IsolateChildIDHandle;

import java.util.Collection;
import java.util.Iterator;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.commons.collections.IteratorUtils;
import org.apache.commons.collections.Predicate;

class WatchedIsolate {
    /**
     * The handle as it was when the watch began; it is never updated, so it names the version the
     * client saw.
     */
    private IsolateChildIDHandle originalHandle;
    /**
     * Null while the watch is pending, and set by the mark methods; toString and toResult both
     * read it.
     */
    private IsolateNotifierState state;
    private String watcherName;
    private SystemMessage systemMessage;
    private IsolateComparison comparison;

    private final Lock LOCK = new ReentrantLock();
    /**
     * Created from LOCK, so awaiting or signalling this condition requires holding that lock.
     */
    private final Condition STATE_IS_NON_NULL = LOCK.newCondition();

    public WatchedIsolate(final IsolateChildIDHandle handle, final String watcherName) {
        this.originalHandle = handle;
        this.watcherName = watcherName;
    }

    public void markDeleted(IsolateComparison comparison, SystemMessage msg) {
        this.state = IsolateNotifierState.DELETED;
        this.systemMessage = msg;
        this.comparison = comparison;
    }

    /**
     * A timeout reports CURRENT and leaves any earlier message and comparison as they were.
     */
    public void markTimedOut() {
        this.state = IsolateNotifierState.CURRENT;
    }

    public void markStale(final IsolateComparison comparison, final SystemMessage msg) {
        this.state = IsolateNotifierState.STALE;
        this.systemMessage = msg;
        this.comparison = comparison;
    }

    /**
     * Sets only the state, so the message and comparison keep whatever values they already had.
     */
    public void markUnwatched() {
        state = IsolateNotifierState.REMOVED_WATCH;
    }

    public static Iterator<WatchedIsolate> getStaleVersionIter(final IsolateChildIDHandle isolateVersion,
                                                               final Collection<WatchedIsolate> watchedIsolates) {
        // Each returned iterator is a lazy filtered view over the collection, so the predicate is
        // applied only as the caller iterates.
        return IteratorUtils.filteredIterator(watchedIsolates.iterator(),
                new StaleVersionPredicate(isolateVersion));
    }

    public static Iterator<WatchedIsolate> getSameIsolateIter(final long isolateId,
                                                              final Collection<WatchedIsolate> watchedIsolates) {
        return IteratorUtils.filteredIterator(watchedIsolates.iterator(),
                new SameIsolatePredicate(isolateId));
    }

    public static Iterator<WatchedIsolate> getSameWatcherIter(final String watched,
                                                              final Collection<WatchedIsolate> watchedIsolates) {
        return IteratorUtils.filteredIterator(watchedIsolates.iterator(),
                new SameWatcherPredicate(watched));
    }

    public String toString() {
        // A pending watch describes what is being watched, while a decided one describes the
        // notification being returned.
        if(state == null) {
            return "client " + watcherName + " is watching isolate " + originalHandle.getIsolateId() + ":" +
                originalHandle.getIsolateVersion();
        } else {
            return "returning " + state + " notification to client " + watcherName + " for isolate " + originalHandle
                .getIsolateId() + ":" + originalHandle.getIsolateVersion();
        }
    }

    public IsolateChildIDHandle getOriginalHandle() {
        return originalHandle;
    }

    public String getWatcherName() {
        return watcherName;
    }

    public IsolateNotifierState getState() {
        return state;
    }

    public IsolateNotification toResult() {
        // Without a comparison, the result reports the original isolate id and version with a null
        // change type; with one, it reports the comparison's current version and change type.
        if(comparison == null) {
            return new IsolateNotification(state, originalHandle.getIsolateId(),
                    originalHandle.getIsolateVersion(), null, systemMessage);
        }
        return new IsolateNotification(state, comparison.getIsolateId(),
                        comparison.getCurrentIsolateVersion(), comparison.getChangeType(), systemMessage);
    }

    private static class StaleVersionPredicate implements Predicate {
        private final IsolateChildIDHandle updatedHandle;

        public StaleVersionPredicate(IsolateChildIDHandle handle) {
            this.updatedHandle = handle;
        }

        /**
         * Matches watches on the same isolate whose version is older than the updated one; for
         * example, an update to isolate 7 version 3 matches watches on 7:1 and 7:2 but not 7:3 or
         * 8:1.
         */
        public boolean evaluate(final Object object) {
            WatchedIsolate watchedIsolate = (WatchedIsolate) object;
            return watchedIsolate.getOriginalHandle().getIsolateId() == updatedHandle.getIsolateId() &&
                    watchedIsolate.getOriginalHandle().getIsolateVersion() < updatedHandle.getIsolateVersion();
        }
    }

    private static class SameIsolatePredicate implements Predicate {
        private final long isolateId;

        public SameIsolatePredicate(final long isolateId) {
            this.isolateId = isolateId;
        }

        public boolean evaluate(final Object object) {
            final WatchedIsolate watchedIsolate = (WatchedIsolate) object;
            // Ignores versions, so every watch on the isolate matches, whatever version it was
            // started on.
            return watchedIsolate.getOriginalHandle().getIsolateId() == isolateId;
        }
    }

    private static class SameWatcherPredicate implements Predicate {
        private final String watcherName;

        public SameWatcherPredicate(final String watcherName) {
            this.watcherName = watcherName;
        }

        public boolean evaluate(final Object object) {
            final WatchedIsolate watchedIsolate = (WatchedIsolate) object;
            // Each watch must have a non-null watcher name, because equals is called on it; a null
            // argument simply matches nothing.
            return watchedIsolate.getWatcherName().equals(watcherName);
        }
    }

    /**
     * Exposed so that callers can guard the state and wait on the condition under one lock per
     * watch.
     */
    public Lock getLock() {
        return LOCK;
    }

    public Condition getStateIsNonNullCondition() {
        return STATE_IS_NON_NULL;
    }
}

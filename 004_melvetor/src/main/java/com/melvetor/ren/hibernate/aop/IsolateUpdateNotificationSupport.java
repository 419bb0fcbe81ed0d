/*
 * Implements the delegate by extracting snapshots with IsolateExtractor, then pairing each before
 * snapshot with the after snapshot of the same isolate id and passing the resulting comparisons to
 * every configured notifier. A mismatch in count or ids throws IllegalStateException before any
 * notifier is called.
 */
package com.melvetor.ren.hibernate.aop;

import com.melvetor.ren.ds.isolate.IsolateComparison;
import com.melvetor.ren.ds.isolate.IsolateSnapshot;
import com.melvetor.ren.ds.isolate.IsolateUpdateNotifier;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.springframework.transaction.annotation.Transactional;

public class IsolateUpdateNotificationSupport implements IsolateUpdateNotificationDelegate {

    private List<IsolateUpdateNotifier> notifiers;
    private IsolateExtractor isolateExtractor;

    @Override
    @Transactional(readOnly=true)
    public Set<IsolateSnapshot> takeSnapshot(Object[] args) {
        return isolateExtractor.extractIsolates(args);
    }

    @Override
    @Transactional(readOnly=true)
    public void fireIsolateUpdate(Object[] args, Set<IsolateSnapshot> beforeSnapshots) {
        // Called directly on this object, so it runs inside this method's transaction rather than
        // through the proxy.
        Set<IsolateSnapshot> afterSnapshots = takeSnapshot(args);
        List<IsolateComparison> comparisons = createComparisons(beforeSnapshots, afterSnapshots);

        // Every notifier receives the same list; an exception from one stops the loop and later
        // notifiers get nothing.
        for (IsolateUpdateNotifier notifier : notifiers) {
            notifier.notify(comparisons);
        }
    }

    /**
     * The list follows the iteration order of beforeSnapshots, which the HashSet built by
     * IsolateExtractor does not fix.
     */
    private List<IsolateComparison> createComparisons(Set<IsolateSnapshot> beforeSnapshots, Set<IsolateSnapshot> afterSnapshots) {
        validateSnapshots(beforeSnapshots, afterSnapshots);

        List<IsolateComparison> list = new ArrayList<IsolateComparison>();
        for (IsolateSnapshot before : beforeSnapshots) {
            IsolateComparison comparison = createComparison(afterSnapshots, before);
            list.add(comparison);
        }
        return list;
    }

    private void validateSnapshots(Set<IsolateSnapshot> beforeSnapshots, Set<IsolateSnapshot> afterSnapshots) {
        // Example: before ids 5 and 7 against an after set holding only 5 fails here with counts 2
        // and 1 and both id lists in the message.
        if (beforeSnapshots.size() != afterSnapshots.size()) {
            throw new IllegalStateException(String.format("Before and after snapshot lists do not match.  There are %d before snapshots and %d after snapshots.%nBefore isolate ids: %s%nAfter isolate ids: %s",
                    beforeSnapshots.size(),
                    afterSnapshots.size(),
                    StringUtils.join(IsolateSnapshot.collectIsolateIds(beforeSnapshots), ","),
                    StringUtils.join(IsolateSnapshot.collectIsolateIds(afterSnapshots), ","))
            );
        }
    }

    private IsolateComparison createComparison(Set<IsolateSnapshot> afterSnapshots, IsolateSnapshot before) {
        // Equal sizes are not enough: a before id with no matching after id still fails here.
        IsolateSnapshot after = findById(afterSnapshots, before.getIsolateId());
        if (after == null) {
            throw new IllegalStateException("Before and after snapshot lists do not match.  Could not find snapshot for isolate with id " + before.getIsolateId());
        }

        IsolateComparison comparison = new IsolateComparison(before, after);
        return comparison;
    }

    /**
     * Linear scan by isolate id; returns null when no after snapshot matches.
     */
    private IsolateSnapshot findById(Set<IsolateSnapshot> afterSnapshots, Long isolateId) {
        for (IsolateSnapshot after : afterSnapshots) {
            if (after.getIsolateId().equals(isolateId)) {
                return after;
            }
        }
        return null;
    }


    public void setNotifiers(List<IsolateUpdateNotifier> notifiers) {
        this.notifiers = notifiers;
    }

    public void setIsolateExtractor(IsolateExtractor isolateExtractor) {
        this.isolateExtractor = isolateExtractor;
    }
}

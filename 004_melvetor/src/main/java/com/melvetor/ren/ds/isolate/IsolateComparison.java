package com.melvetor.ren.ds.isolate;

import com.melvetor.ren.common.value.isolate.notification.IsolateChangeType;
import com.melvetor.ren.domain.isolate.Isolate;

import java.util.ArrayList;
import java.util.List;

/**
 * Simple reference to the states of an isolate before and after some event.
 * 
 */
public class IsolateComparison {

    /**
     * Sentinel returned by getCurrentIsolateVersion for a deleted isolate, so it must never be
     * read as a real version.
     */
    private static final int DELETED_VERSION = -1;

    /**
     * Before the change or delete.
     */
    private IsolateSnapshot before;

    /**
     * After the change or delete. This could be a deleted version.
     */
    private IsolateSnapshot after;

    /**
     * Derived from the contents of before and after.
     */
    private IsolateChangeType changeType;

    /**
     * Leaves before, after and changeType null. Methods that read after fail until the fields are
     * set.
     */
    public IsolateComparison() {
    }

    /**
     * changeType is computed once here and does not follow later changes to either snapshot.
     */
    public IsolateComparison(IsolateSnapshot before, IsolateSnapshot after) {
        this.before = before;
        this.after = after;
        this.changeType = compare(before, after);
    }

    /**
     * @return the before
     */
    public IsolateSnapshot getBefore() {
        return before;
    }

    /**
     * @return the after
     */
    public IsolateSnapshot getAfter() {
        return after;
    }

    /**
     * @return the changeType
     */
    public IsolateChangeType getChangeType() {
        return changeType;
    }

    /**
     * Comparisons whose after snapshot holds no isolate are skipped, so the result can be shorter
     * than the input list.
     */
    public static Iterable<Isolate> collectCurrentIsolates(List<IsolateComparison> comparisons) {
        List<Isolate> isolates = new ArrayList<>();
        for (IsolateComparison ref : comparisons) {
            if (ref.getAfter().getIsolate() != null) {
                isolates.add(ref.getAfter().getIsolate());
            }
        }
        return isolates;
    }

    public boolean isDeleted() {
        return after.isDeleted();
    }

    public Long getIsolateId() {
        return after.getIsolateId();
    }

    public int getCurrentIsolateVersion() {
        if (after.isDeleted()) {
            return DELETED_VERSION;
        }

        return after.getIsolate().getVersion();
    }

    /**
     * Throws IllegalArgumentException only when both ids are present and differ. A missing id on
     * either side skips the check.
     */
    private IsolateChangeType compare(IsolateSnapshot before, IsolateSnapshot after) {
        // Ids can only be checked for a match when both states have one
        if (before.getIsolateId() == null || after.getIsolateId() == null) {
            return compareIsolateStates(before, after);
        }

        if (!before.getIsolateId().equals(after.getIsolateId())) {
            throw new IllegalArgumentException("Can only compare snapshots of the same isolate.  Before id is " + before.getIsolateId() + ".  After id is "
                    + after.getIsolateId());
        }
        return compareIsolateStates(before, after);
    }

    /**
     * Determines whether a change is minor based on the state of the
     * Isolate before and after the change: the change is minor when the
     * audit trail size did not change, major otherwise.
     * 
     * @param before
     *        isolate state
     * @param after
     *        isolate state
     * @return change type
     */
    private IsolateChangeType compareIsolateStates(IsolateSnapshot before, IsolateSnapshot after) {
        // Only the audit trail size is compared. For example, sizes 5 and 5 give MINOR, while 5
        // and 6 give MAJOR, and a decrease also gives MAJOR.
        if (before.getAuditTrailSize() == after.getAuditTrailSize()) {
            return IsolateChangeType.MINOR;
        }

        return IsolateChangeType.MAJOR;
    }
}

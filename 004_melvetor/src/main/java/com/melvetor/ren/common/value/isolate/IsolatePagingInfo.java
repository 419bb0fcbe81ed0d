/*
 * Identifies one isolate in a paged list by its handle id, with a QC flag. Equality and hashing
 * use the id alone.
 */
package com.melvetor.ren.common.value.isolate;

import com.melvetor.common.value.AbstractValueObject;

public class IsolatePagingInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private long isolateHandleId;
    private boolean qcIsolate;

    public IsolatePagingInfo() {
    }

    public long getIsolateHandleId() {
        return isolateHandleId;
    }

    public void setIsolateHandleId(long isolateHandleId) {
        this.isolateHandleId = isolateHandleId;
    }

    public void setQcIsolate(boolean qcIsolate) {
        this.qcIsolate = qcIsolate;
    }

    /** One entry per isolate: the summary query dedups its per-assay rows on the isolate id. */
    @Override
    public boolean equals(Object obj) {
        // qcIsolate is ignored, so two entries with the same id are equal even if only one is
        // marked QC; a HashSet keeps whichever was added first.
        return (obj instanceof IsolatePagingInfo) && ((IsolatePagingInfo) obj).isolateHandleId == isolateHandleId;
    }

    @Override
    public int hashCode() {
        // The same id gives the same hash, in line with equals.
        return Long.hashCode(isolateHandleId);
    }
}

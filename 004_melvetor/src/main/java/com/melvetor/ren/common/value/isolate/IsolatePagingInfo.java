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
}

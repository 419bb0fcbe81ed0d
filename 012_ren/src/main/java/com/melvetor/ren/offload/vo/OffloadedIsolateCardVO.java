/*
 * Holds only the id of an isolate card's isolate; the boxed Long stays null until set.
 */
package com.melvetor.ren.offload.vo;

import com.melvetor.common.value.AbstractValueObject;

public class OffloadedIsolateCardVO extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private Long isolateId;

    public Long getIsolateId() {
        return isolateId;
    }

    public void setIsolateId(Long isolateId) {
        this.isolateId = isolateId;
    }
}

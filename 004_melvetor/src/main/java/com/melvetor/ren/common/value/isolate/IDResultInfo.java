/*
 * Wraps the well results of an ID test in one array, which is stored and returned as the same
 * reference and can be replaced through the setter.
 */
package com.melvetor.ren.common.value.isolate;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.common.value.IDWellResultInfo;

public class IDResultInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private IDWellResultInfo[] idWellResults;

    public IDResultInfo(IDWellResultInfo[] idWellResults) {
        this.idWellResults = idWellResults;
    }

    public IDWellResultInfo[] getIdWellResults() {
        return idWellResults;
    }

    public void setIdWellResults(IDWellResultInfo[] idWellResults) {
        this.idWellResults = idWellResults;
    }
}

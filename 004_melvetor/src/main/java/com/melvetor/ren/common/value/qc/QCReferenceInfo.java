package com.melvetor.ren.common.value.qc;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.hibernate.KBHandle;

public class QCReferenceInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private String qcRefID;

    public QCReferenceInfo(KBHandle arg0, String qcRefID, KBHandle arg2) {
        this.qcRefID = qcRefID;
        // UNUSED arg0
        // UNUSED arg2
    }
}

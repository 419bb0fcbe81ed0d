/*
 * Holds three identifiers fixed by the constructor, linking a QC reference's own handle and id to
 * the handle of its organism; the class has no setters or getters of its own.
 */
package com.melvetor.ren.common.value.qc;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.hibernate.KBHandle;

/**
 * A QC reference organism of the knowledge base: its handle, its QC reference id and the handle of
 * the organism it stands for.
 */
public class QCReferenceInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private KBHandle handle;
    private String qcRefID;
    private KBHandle organismHandle;

    public QCReferenceInfo(KBHandle handle, String qcRefID, KBHandle organismHandle) {
        this.handle = handle;
        this.qcRefID = qcRefID;
        this.organismHandle = organismHandle;
    }
}

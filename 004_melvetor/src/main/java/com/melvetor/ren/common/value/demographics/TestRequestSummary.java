package com.melvetor.ren.common.value.demographics;

import com.melvetor.common.util.LocalizedDate;
import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.hibernate.IDHandle;

public class TestRequestSummary extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private Object idHandle;
    private long specimenId;
    private String schCode;
    private String schName;
    private String isolateNum;
    private String placerOrderNumber;
    private LocalizedDate receivedDate;

    public TestRequestSummary(IDHandle arg0, long specimenId, String schCode, String schName, String isolateNum, String placerOrderNumber, LocalizedDate receivedDate) {
        this.specimenId = specimenId;
        this.schCode = schCode;
        this.schName = schName;
        this.isolateNum = isolateNum;
        this.placerOrderNumber = placerOrderNumber;
        this.receivedDate = receivedDate;
        // UNUSED arg0
    }

    public Object getIdHandle() {
        return idHandle;
    }

    public void setIdHandle(Object idHandle) {
        this.idHandle = idHandle;
    }
}

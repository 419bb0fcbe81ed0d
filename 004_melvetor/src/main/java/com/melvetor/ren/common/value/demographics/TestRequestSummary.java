/*
 * One test request inside a SpecimenSummary: handle, specimen id, schCode and schName, isolate
 * number, placer order number and received date.
 */
package com.melvetor.ren.common.value.demographics;

import com.melvetor.common.util.LocalizedDate;
import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.hibernate.IDHandle;

public class TestRequestSummary extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private IDHandle idHandle;
    /**
     * A primitive long, so it always has a value; no null can mark a missing specimen.
     */
    private long specimenId;
    private String schCode;
    private String schName;
    private String isolateNum;
    private String placerOrderNumber;
    /**
     * A LocalizedDate, unlike the java.util.Date received date in SpecimenInfo.
     */
    private LocalizedDate receivedDate;

    public TestRequestSummary(IDHandle idHandle, long specimenId, String schCode, String schName, String isolateNum, String placerOrderNumber, LocalizedDate receivedDate) {
        this.idHandle = idHandle;
        this.specimenId = specimenId;
        this.schCode = schCode;
        this.schName = schName;
        this.isolateNum = isolateNum;
        this.placerOrderNumber = placerOrderNumber;
        this.receivedDate = receivedDate;
    }

    public IDHandle getIdHandle() {
        return idHandle;
    }
}

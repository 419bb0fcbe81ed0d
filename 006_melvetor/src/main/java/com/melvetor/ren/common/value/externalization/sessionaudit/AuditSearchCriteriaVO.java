package com.melvetor.ren.common.value.externalization.sessionaudit;

import com.melvetor.common.value.AbstractValueObject;
import java.util.Date;

public class AuditSearchCriteriaVO extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private String labId;
    private String isolateNumber;
    private String qcRefId;
    private Date fromDate;
    private Date toDate;
    private String userId;
    private Object eventType;
    private Integer isolateNum;

    public AuditSearchCriteriaVO(String qcRefId) {
        this.qcRefId = qcRefId;
    }

    public AuditSearchCriteriaVO(String labId, Integer isolateNum) {
        this.labId = labId;
        this.isolateNum = isolateNum;
    }

    public String getLabId() {
        return labId;
    }

    public String getIsolateNumber() {
        return isolateNumber;
    }

    public void setIsolateNumber(String isolateNumber) {
        this.isolateNumber = isolateNumber;
    }

    public String getQcRefId() {
        return qcRefId;
    }

    public Date getFromDate() {
        return fromDate;
    }

    public void setFromDate(Date fromDate) {
        this.fromDate = fromDate;
    }

    public Date getToDate() {
        return toDate;
    }

    public void setToDate(Date toDate) {
        this.toDate = toDate;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Object getEventType() {
        return eventType;
    }

    public void setEventType(Object eventType) {
        this.eventType = eventType;
    }
}

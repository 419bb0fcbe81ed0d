/*
 * A search filter for audit entries, built around one of two keys: a QC reference id, or a lab id
 * with an isolate number. Each key is set only by its constructor, and the other key stays null.
 * Of the key fields, only the isolate number has a setter. The date range, user and event type are
 * optional and set afterwards; any left unset stays null.
 */
package com.melvetor.ren.common.value.externalization.sessionaudit;

import com.melvetor.common.util.AbstractEnum;
import com.melvetor.common.value.AbstractValueObject;
import java.util.Date;

public class AuditSearchCriteriaVO extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private String labId;
    private String isolateNumber;
    private String qcRefId;
    /**
     * Nothing here ties fromDate to toDate: either one may be null, and they are not checked for
     * order.
     */
    private Date fromDate;
    private Date toDate;
    private String userId;
    private AbstractEnum eventType;

    public AuditSearchCriteriaVO(String qcRefId) {
        this.qcRefId = qcRefId;
    }

    public AuditSearchCriteriaVO(String labId, String isolateNumber) {
        this.labId = labId;
        this.isolateNumber = isolateNumber;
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

    /** The event type searched for: an application or an isolate event type. */
    public AbstractEnum getEventType() {
        return eventType;
    }

    public void setEventType(AbstractEnum eventType) {
        this.eventType = eventType;
    }
}

package com.melvetor.ren.common.value.bci;

import com.melvetor.common.value.AbstractValueObject;
import java.util.Date;

public class BciLinkAlarm extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private Date creationDate;
    private Object message;
    private int severity;
    private String text;
    private boolean error;
    private BciLinkAlarm.BciLinkAlarmType alarmType;
    private String defaultText;
    private boolean acknowledged;
    private Date dateAcknowledged;

    public BciLinkAlarm(String text, Date creationDate, boolean error, BciLinkAlarm.BciLinkAlarmType alarmType) {
        this.text = text;
        this.creationDate = creationDate;
        this.error = error;
        this.alarmType = alarmType;
    }

    public BciLinkAlarm(String defaultText, Date creationDate, int severity, boolean acknowledged, Date dateAcknowledged) {
        this.defaultText = defaultText;
        this.creationDate = creationDate;
        this.severity = severity;
        this.acknowledged = acknowledged;
        this.dateAcknowledged = dateAcknowledged;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public Object getMessage() {
        return message;
    }

    public void setMessage(Object message) {
        this.message = message;
    }

    public int getSeverity() {
        return severity;
    }

    /** Kind of a link alarm: about one transaction, or about the link's operation. */
    public enum BciLinkAlarmType {
        TRANSACTIONAL, OPERATIONAL
    }
}

/*
 * Two constructors build an alarm either from a live link event, turning an error flag into a
 * numeric severity and recording the alarm type, or from stored data, taking severity and
 * acknowledgement as they are. Message, creation date and severity are final; the other fields
 * keep their defaults in whichever constructor does not set them.
 */
package com.melvetor.ren.common.value.bci;

import com.melvetor.common.value.AbstractValueObject;
import java.util.Date;

/**
 * An alarm of a BCI link: its message, when it was raised and its severity (2 for an error, 1 for a
 * warning), and for an alarm already stored, whether and when it was acknowledged.
 */
public class BciLinkAlarm extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    /** Severity of an error alarm. */
    private static final int ERROR_SEVERITY = 2;
    /** Severity of a warning alarm. */
    private static final int WARNING_SEVERITY = 1;

    private final String message;
    private final Date creationDate;
    private final int severity;
    /**
     * Set only by the first constructor; an alarm rebuilt from storage keeps it null.
     */
    private BciLinkAlarm.BciLinkAlarmType alarmType;
    /**
     * Set only by the stored-alarm constructor, so a new link alarm starts unacknowledged with a
     * null date.
     */
    private boolean acknowledged;
    private Date dateAcknowledged;

    /** An alarm the link reports. */
    public BciLinkAlarm(String message, Date creationDate, boolean error, BciLinkAlarm.BciLinkAlarmType alarmType) {
        this.message = message;
        this.creationDate = creationDate;
        this.severity = error ? ERROR_SEVERITY : WARNING_SEVERITY;
        this.alarmType = alarmType;
    }

    /** An alarm already stored. */
    public BciLinkAlarm(String message, Date creationDate, int severity, boolean acknowledged, Date dateAcknowledged) {
        this.message = message;
        this.creationDate = creationDate;
        // The stored severity is taken unchecked, so values other than 1 or 2 pass through.
        this.severity = severity;
        this.acknowledged = acknowledged;
        this.dateAcknowledged = dateAcknowledged;
    }

    public String getMessage() {
        return message;
    }

    public Date getCreationDate() {
        // Returns the Date object itself, so a caller changing it changes this alarm's date.
        return creationDate;
    }

    public int getSeverity() {
        return severity;
    }

    /** Kind of a link alarm: about one transaction, or about the link's operation. */
    public enum BciLinkAlarmType {
        TRANSACTIONAL, OPERATIONAL
    }
}

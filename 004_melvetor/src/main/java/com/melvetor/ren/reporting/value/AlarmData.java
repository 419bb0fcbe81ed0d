/*
 * Carries one alarm as a value object. The constructor fills every field but the display code,
 * which stays null until setDisplayCode runs. There are no getters: AlarmAuditTest reads
 * systemMessage, defaultText and alarmHandle by reflection, so renaming those fields breaks that
 * test. Both dates are kept as the caller's Date objects, not copies.
 */
package com.melvetor.ren.reporting.value;

import com.melvetor.common.message.SystemMessage;
import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.hibernate.IDHandle;
import java.util.Date;

public class AlarmData extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private String displayCode;
    private IDHandle alarmHandle;
    private int severity;
    private int type;
    private Date dateCreated;
    private SystemMessage systemMessage;
    private String defaultText;
    private String sourceName;
    private Date dateAcknowledged;
    private String acknowledgedBy;

    public AlarmData(IDHandle alarmHandle, int severity, int type, Date dateCreated, SystemMessage systemMessage, String defaultText, String sourceName, Date dateAcknowledged, String acknowledgedBy) {
        this.alarmHandle = alarmHandle;
        this.severity = severity;
        this.type = type;
        this.dateCreated = dateCreated;
        this.systemMessage = systemMessage;
        this.defaultText = defaultText;
        this.sourceName = sourceName;
        this.dateAcknowledged = dateAcknowledged;
        this.acknowledgedBy = acknowledgedBy;
    }

    public void setDisplayCode(String displayCode) {
        this.displayCode = displayCode;
    }
}

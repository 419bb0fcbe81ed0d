// Stand-in for the maker's common library (com.melvetor.common): one audit-trail entry as shown to the user.
package com.melvetor.common.value;

import java.io.Serializable;
import java.util.Date;

/**
 * The context type and source are the product's audit enums; they are kept as given. The event
 * description is the text form (toString) of the event enum.
 */
public class RenSessionAuditEntryVO implements ValueObject {

    private static final long serialVersionUID = 1L;

    private final Date timestamp;
    private final String username;
    private final String userFullName;
    private final Serializable contextType;
    private final String eventType;
    private final String eventDescription;
    private final String oldValue;
    private final String newValue;
    private final String comment;
    private final Serializable source;

    public RenSessionAuditEntryVO(Date timestamp, String username, String userFullName, Serializable contextType,
            String eventType, String eventDescription, String oldValue, String newValue, String comment,
            Serializable source) {
        this.timestamp = timestamp;
        this.username = username;
        this.userFullName = userFullName;
        this.contextType = contextType;
        this.eventType = eventType;
        this.eventDescription = eventDescription;
        this.oldValue = oldValue;
        this.newValue = newValue;
        this.comment = comment;
        this.source = source;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public String getUsername() {
        return username;
    }

    public String getUserFullName() {
        return userFullName;
    }

    public Serializable getContextType() {
        return contextType;
    }

    public String getEventType() {
        return eventType;
    }

    public String getEventDescription() {
        return eventDescription;
    }

    public String getOldValue() {
        return oldValue;
    }

    public String getNewValue() {
        return newValue;
    }

    public String getComment() {
        return comment;
    }

    public Serializable getSource() {
        return source;
    }

    /** True if this entry is of the given event (compared by text form). */
    public boolean isEvent(Object event) {
        return event != null && event.toString().equals(eventDescription);
    }
}

/*
 * Filters for a search of general audit entries: a date range, a user name and an event text. They
 * are set once through the constructor and read through getters; with no setters, the fields
 * cannot be reassigned after construction.
 */
package com.melvetor.ren.offload.searchcriteria;

import com.melvetor.common.value.AbstractValueObject;
import java.util.Date;

public class GeneralAuditSearchCriteria extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private Date from;
    private Date to;
    private String username;
    private String eventString;

    public GeneralAuditSearchCriteria(Date from, Date to, String username, String eventString) {
        this.from = from;
        this.to = to;
        this.username = username;
        this.eventString = eventString;
    }

    public Date getFrom() {
        return from;
    }

    public Date getTo() {
        return to;
    }

    public String getUsername() {
        return username;
    }

    public String getEventString() {
        return eventString;
    }
}

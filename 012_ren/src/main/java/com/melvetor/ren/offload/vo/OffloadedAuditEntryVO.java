/*
 * One offloaded audit event: when it happened, its id, the user by id and full name, its type and
 * description, the old and new values it recorded, and a comment. It is a plain bean with no
 * checks, and every field but id starts null.
 */
package com.melvetor.ren.offload.vo;

import com.melvetor.common.value.AbstractValueObject;
import java.util.Date;

public class OffloadedAuditEntryVO extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private Date eventDate;
    /**
     * A primitive long, so an entry whose id was never set reads 0 rather than null.
     */
    private long id;
    private String userId;
    private String userFullName;
    private String eventType;
    private String eventDescription;
    /**
     * The old and new values are kept as text whatever the type of the audited value, and either
     * may be null.
     */
    private String oldVal;
    private String newVal;
    private String comment;

    public Date getEventDate() {
        return eventDate;
    }

    public void setEventDate(Date eventDate) {
        this.eventDate = eventDate;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserFullName() {
        return userFullName;
    }

    public void setUserFullName(String userFullName) {
        this.userFullName = userFullName;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getEventDescription() {
        return eventDescription;
    }

    public void setEventDescription(String eventDescription) {
        this.eventDescription = eventDescription;
    }

    public String getOldVal() {
        return oldVal;
    }

    public void setOldVal(String oldVal) {
        this.oldVal = oldVal;
    }

    public String getNewVal() {
        return newVal;
    }

    public void setNewVal(String newVal) {
        this.newVal = newVal;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}

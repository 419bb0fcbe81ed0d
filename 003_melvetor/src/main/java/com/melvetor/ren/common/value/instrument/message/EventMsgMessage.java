/*
 * Mutable bean for one event: its EventTypeEnum type, a code string, the time it happened and free
 * text, all read and written through plain accessors.
 */
package com.melvetor.ren.common.value.instrument.message;

import java.util.Date;

public class EventMsgMessage extends AbstractMessage {

    private static final long serialVersionUID = 1L;

    private EventTypeEnum type;
    private String code;
    private Date eventTime;
    private String text;

    public EventTypeEnum getType() {
        return type;
    }

    public void setType(EventTypeEnum type) {
        this.type = type;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Returns the stored Date reference, so mutating it changes this message; it is null until
     * set.
     */
    public Date getEventTime() {
        return eventTime;
    }

    public void setEventTime(Date eventTime) {
        this.eventTime = eventTime;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}

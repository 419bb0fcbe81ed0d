package com.melvetor.ren.common.value.instrument.message;

public class EventMsgMessage extends AbstractMessage {

    private static final long serialVersionUID = 1L;

    private EventTypeEnum type;
    private Object code;
    private Object eventTime;
    private String text;

    public EventTypeEnum getType() {
        return type;
    }

    public void setType(EventTypeEnum type) {
        this.type = type;
    }

    public Object getCode() {
        return code;
    }

    public void setCode(Object code) {
        this.code = code;
    }

    public Object getEventTime() {
        return eventTime;
    }

    public void setEventTime(Object eventTime) {
        this.eventTime = eventTime;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}

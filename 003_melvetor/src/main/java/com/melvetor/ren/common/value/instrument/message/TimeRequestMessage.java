package com.melvetor.ren.common.value.instrument.message;

public class TimeRequestMessage extends AbstractMessage {

    private static final long serialVersionUID = 1L;

    private Object originatingEpoch;

    public Object getOriginatingEpoch() {
        return originatingEpoch;
    }

    public void setOriginatingEpoch(Object originatingEpoch) {
        this.originatingEpoch = originatingEpoch;
    }
}

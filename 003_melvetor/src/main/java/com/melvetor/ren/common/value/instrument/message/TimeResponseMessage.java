package com.melvetor.ren.common.value.instrument.message;

import java.util.Date;

public class TimeResponseMessage extends AbstractMessage {

    private static final long serialVersionUID = 1L;

    private Object originatingEpoch;

    public TimeResponseMessage(Object originatingEpoch, Date arg1) {
        this.originatingEpoch = originatingEpoch;
        // UNUSED arg1
    }
}

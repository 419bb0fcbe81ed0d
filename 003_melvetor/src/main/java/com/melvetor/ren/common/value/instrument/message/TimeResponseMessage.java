/*
 * Pairs an originating epoch with a response Date, both given to the constructor; the Date is
 * stored as passed, not copied.
 */
package com.melvetor.ren.common.value.instrument.message;

import java.util.Date;

public class TimeResponseMessage extends AbstractMessage {

    private static final long serialVersionUID = 1L;

    private long originatingEpoch;
    private Date responseTime;

    public TimeResponseMessage(long originatingEpoch, Date responseTime) {
        this.originatingEpoch = originatingEpoch;
        this.responseTime = responseTime;
    }
}

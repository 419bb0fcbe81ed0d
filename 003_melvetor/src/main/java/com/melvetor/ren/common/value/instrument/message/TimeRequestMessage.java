/*
 * Carries one originating epoch, a long set after construction that stays 0 until then.
 */
package com.melvetor.ren.common.value.instrument.message;
public class TimeRequestMessage extends AbstractMessage {

    private static final long serialVersionUID = 1L;

    private long originatingEpoch;

    public long getOriginatingEpoch() {
        return originatingEpoch;
    }

    public void setOriginatingEpoch(long originatingEpoch) {
        this.originatingEpoch = originatingEpoch;
    }
}

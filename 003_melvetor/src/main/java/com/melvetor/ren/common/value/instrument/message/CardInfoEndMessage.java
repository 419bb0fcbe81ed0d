/*
 * Mutable bean carrying a retransmitted flag with a cassette id and cassette time; it extends
 * AbstractMessage directly, so unlike the card messages it has no barcode or serial number fields.
 */
package com.melvetor.ren.common.value.instrument.message;

import java.util.Date;

public class CardInfoEndMessage extends AbstractMessage {

    private static final long serialVersionUID = 1L;

    private boolean retransmitted;
    private String cassetteID;
    private Date cassetteTime;

    public boolean isRetransmitted() {
        return retransmitted;
    }

    public void setRetransmitted(boolean retransmitted) {
        this.retransmitted = retransmitted;
    }

    public String getCassetteID() {
        return cassetteID;
    }

    public void setCassetteID(String cassetteID) {
        this.cassetteID = cassetteID;
    }

    /**
     * Returns the stored Date itself, so a caller that mutates it also changes this message.
     */
    public Date getCassetteTime() {
        return cassetteTime;
    }

    public void setCassetteTime(Date cassetteTime) {
        this.cassetteTime = cassetteTime;
    }
}

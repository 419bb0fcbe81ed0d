/*
 * Mutable bean adding reject details to the barcode message base: a retransmitted flag, the
 * cassette slot and cassette id, plus accessors for the inherited serialNum.
 */
package com.melvetor.ren.common.value.instrument.message;

import java.util.Date;

public class CardRejectedMessage extends AbstractBarcodeMessage {

    private static final long serialVersionUID = 1L;

    private boolean retransmitted;
    /**
     * cassetteSlot reads 0 and cassetteID null until set; nothing checks the slot range.
     */
    private int cassetteSlot;
    private String cassetteID;

    public boolean isRetransmitted() {
        return retransmitted;
    }

    public void setRetransmitted(boolean retransmitted) {
        this.retransmitted = retransmitted;
    }

    public int getCassetteSlot() {
        return cassetteSlot;
    }

    public void setCassetteSlot(int cassetteSlot) {
        this.cassetteSlot = cassetteSlot;
    }

    /**
     * Reads and writes the serialNum field declared in AbstractBarcodeMessage.
     */
    public String getSerialNum() {
        return serialNum;
    }

    public void setSerialNum(String serialNum) {
        this.serialNum = serialNum;
    }

    public String getCassetteID() {
        return cassetteID;
    }

    public void setCassetteID(String cassetteID) {
        this.cassetteID = cassetteID;
    }
}

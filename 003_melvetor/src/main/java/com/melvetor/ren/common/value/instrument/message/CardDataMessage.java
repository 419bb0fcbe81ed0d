/*
 * Mutable bean that adds one card reading to the barcode message base: a read number, a read epoch
 * and a packed reading string, each stored and returned unchanged by plain accessors.
 */
package com.melvetor.ren.common.value.instrument.message;

import java.util.Date;

public class CardDataMessage extends AbstractBarcodeMessage {

    private static final long serialVersionUID = 1L;

    /**
     * Until set, the ints read back as 0 and packedReading as null; no range or format checks are
     * made.
     */
    private int readNumber;
    private int readEpoch;
    private String packedReading;

    public int getReadNumber() {
        return readNumber;
    }

    public void setReadNumber(int readNumber) {
        this.readNumber = readNumber;
    }

    public int getReadEpoch() {
        return readEpoch;
    }

    public void setReadEpoch(int readEpoch) {
        this.readEpoch = readEpoch;
    }

    public String getPackedReading() {
        return packedReading;
    }

    public void setPackedReading(String packedReading) {
        this.packedReading = packedReading;
    }
}

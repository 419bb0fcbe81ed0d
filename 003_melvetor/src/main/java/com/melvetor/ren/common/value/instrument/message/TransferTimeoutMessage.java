/*
 * Carries one cassette number, set after construction and 0 until setCassetteNumber is called.
 */
package com.melvetor.ren.common.value.instrument.message;

public class TransferTimeoutMessage extends AbstractMessage {

    private static final long serialVersionUID = 1L;

    private int cassetteNumber;

    public int getCassetteNumber() {
        return cassetteNumber;
    }

    public void setCassetteNumber(int cassetteNumber) {
        this.cassetteNumber = cassetteNumber;
    }
}

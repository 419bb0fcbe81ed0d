/*
 * Mutable bean with two boolean flags, fillSuccessful and cassetteId, both false until set; each
 * getter returns the stored flag unchanged.
 */
package com.melvetor.ren.common.value.instrument.message;

public class FillerEventMessage extends AbstractMessage {

    private static final long serialVersionUID = 1L;

    private boolean fillSuccessful;
    private boolean cassetteId;

    public boolean isFillSuccessful() {
        return fillSuccessful;
    }

    public void setFillSuccessful(boolean fillSuccessful) {
        this.fillSuccessful = fillSuccessful;
    }

    public boolean getCassetteId() {
        return cassetteId;
    }

    public void setCassetteId(boolean cassetteId) {
        this.cassetteId = cassetteId;
    }
}

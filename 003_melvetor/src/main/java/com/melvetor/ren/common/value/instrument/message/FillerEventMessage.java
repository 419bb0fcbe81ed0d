/*
 * A serializable message, built on AbstractMessage, that carries two plain bean properties:
 * whether a fill succeeded, and the cassette id it concerns.
 */
package com.melvetor.ren.common.value.instrument.message;

public class FillerEventMessage extends AbstractMessage {

    private static final long serialVersionUID = 1L;

    private boolean fillSuccessful;
    private int cassetteId;

    public boolean isFillSuccessful() {
        return fillSuccessful;
    }

    public void setFillSuccessful(boolean fillSuccessful) {
        this.fillSuccessful = fillSuccessful;
    }

    public int getCassetteId() {
        return cassetteId;
    }

    public void setCassetteId(int cassetteId) {
        this.cassetteId = cassetteId;
    }
}

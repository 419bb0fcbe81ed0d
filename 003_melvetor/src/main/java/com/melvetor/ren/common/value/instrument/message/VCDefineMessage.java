/*
 * Pairs a cassette number with an array of barcodes, both fixed by the constructor; the array is
 * stored as passed, not copied.
 */
package com.melvetor.ren.common.value.instrument.message;

public class VCDefineMessage extends AbstractMessage {

    private static final long serialVersionUID = 1L;

    private int cassetteNumber;
    private String[] barcodes;

    public VCDefineMessage(int cassetteNumber, String[] barcodes) {
        this.barcodes = barcodes;
        this.cassetteNumber = cassetteNumber;
    }
}

package com.melvetor.ren.common.value.instrument.message;

public class VCDefineMessage extends AbstractMessage {

    private static final long serialVersionUID = 1L;

    private String[] barcodes;

    public VCDefineMessage(int arg0, String[] barcodes) {
        this.barcodes = barcodes;
        // UNUSED arg0
    }
}

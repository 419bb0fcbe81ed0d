/*
 * Message holding one cardCode, fixed by the constructor since no setter is declared.
 */
package com.melvetor.ren.common.value.instrument.message;

public class FlushCardmapsMessage extends AbstractMessage {

    private static final long serialVersionUID = 1L;

    private String cardCode;

    public FlushCardmapsMessage(String cardCode) {
        this.cardCode = cardCode;
    }
}

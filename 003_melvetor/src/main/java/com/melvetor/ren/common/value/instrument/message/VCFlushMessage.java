/*
 * Carries only a cassette number, fixed by the constructor.
 */
package com.melvetor.ren.common.value.instrument.message;

public class VCFlushMessage extends AbstractMessage {

    private static final long serialVersionUID = 1L;

    private int cassetteNumber;

    public VCFlushMessage(int cassetteNumber) {
        this.cassetteNumber = cassetteNumber;
    }
}

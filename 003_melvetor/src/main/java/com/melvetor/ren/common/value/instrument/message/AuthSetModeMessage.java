/*
 * Message holding a single enable21CFR flag, assigned only by its constructor; no setter exists,
 * so the flag stays as constructed.
 */
package com.melvetor.ren.common.value.instrument.message;

public class AuthSetModeMessage extends AbstractMessage {

    private static final long serialVersionUID = 1L;

    private boolean enable21CFR;

    public AuthSetModeMessage(boolean enable21CFR) {
        this.enable21CFR = enable21CFR;
    }
}

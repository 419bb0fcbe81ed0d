/*
 * Message with no fields of its own, so receivers can act only on its class.
 */
package com.melvetor.ren.common.value.instrument.message;

public class AuthOffMessage extends AbstractMessage {

    private static final long serialVersionUID = 1L;

    public AuthOffMessage() {
    }
}

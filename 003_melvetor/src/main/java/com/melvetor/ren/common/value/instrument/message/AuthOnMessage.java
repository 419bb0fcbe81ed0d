/*
 * Message holding one userId, assigned once in the constructor; the class declares no setter, so
 * it cannot be changed afterwards.
 */
package com.melvetor.ren.common.value.instrument.message;

public class AuthOnMessage extends AbstractMessage {

    private static final long serialVersionUID = 1L;

    private String userId;

    public AuthOnMessage(String userId) {
        this.userId = userId;
    }
}

/*
 * A message type that adds no fields of its own to AbstractMessage.
 */
package com.melvetor.ren.common.value.instrument.message;

public class LangChangeMessage extends AbstractMessage {

    private static final long serialVersionUID = 1L;

    public LangChangeMessage() {
    }
}

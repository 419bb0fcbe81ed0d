/*
 * A message type that declares no fields beyond AbstractMessage.
 */
package com.melvetor.ren.common.value.instrument.message;

public class UnknownMessage extends AbstractMessage {

    private static final long serialVersionUID = 1L;


}

/*
 * Declares only a serialization version, so it adds no state to AbstractMessage.
 */
package com.melvetor.ren.common.value.instrument.message;

/**
 * The instrument has ended the retransmission of its messages; it carries the header only.
 */
public class RexmitEndMessage extends AbstractMessage {

    private static final long serialVersionUID = 1L;
}

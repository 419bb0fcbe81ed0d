/*
 * Declares only a serialization version; it adds no state to AbstractMessage.
 */
package com.melvetor.ren.common.value.instrument.message;

/**
 * The instrument asks for the active virtual cassettes; it carries the header only.
 */
public class VCRequestMessage extends AbstractMessage {

    private static final long serialVersionUID = 1L;
}

/*
 * A closed set of status values: the constructor is private, so SUPPORTED is the only instance,
 * built from a code string handed to AbstractEnumVO.
 */
package com.melvetor.ren.common.value.instrument.message;

import com.melvetor.common.value.AbstractEnumVO;

/**
 * How far an instrument supports a message ({@link Message#instrumentSupportStatus}).
 */
public class MessageSupportedStatus extends AbstractEnumVO {

    private static final long serialVersionUID = 1L;

    /** The instrument understands the message. */
    public static final MessageSupportedStatus SUPPORTED = new MessageSupportedStatus("SUPPORTED");

    private MessageSupportedStatus(String code) {
        super(code);
    }
}

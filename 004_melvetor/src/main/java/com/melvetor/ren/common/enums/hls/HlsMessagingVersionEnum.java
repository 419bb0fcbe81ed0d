/*
 * Typed string constant for the HL7 message version; V4 is the only one, and the private
 * constructor allows no other.
 */
package com.melvetor.ren.common.enums.hls;

import com.melvetor.common.util.AbstractEnum;

/**
 * Version of the HL7 messages.
 */
public class HlsMessagingVersionEnum extends AbstractEnum {

    private static final long serialVersionUID = 1L;

    public static final HlsMessagingVersionEnum V4 = new HlsMessagingVersionEnum("V4");

    private HlsMessagingVersionEnum(String code) {
        super(code);
    }
}

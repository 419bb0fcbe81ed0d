/*
 * The default instrument id serves as both the shared id when the net is disabled and the RS-232
 * id prefix; the charset names come from the translator's coders.
 */
package com.melvetor.ren.bs.bci.rest;

import com.melvetor.ren.bs.bci.protocol.DefaultCharSetTranslator;

public class BciRestConstants {

    private static final String INSTRUMENT_ID_DEFAULT = "VITEK2";
    
    public static final String INSTRUMENT_ID_SHARED_FTP_DISABLED = INSTRUMENT_ID_DEFAULT;
    public static final String INSTRUMENT_ID_RS232_PREFIX = INSTRUMENT_ID_DEFAULT;
    public static final String SEND_MESSAGE_ENCODING = DefaultCharSetTranslator.ISO_DECODER.charset().name();
    public static final String MESSAGE_RECEIVE_DECODING = DefaultCharSetTranslator.ISO_ENCODER.charset().name();
}

/*
 * Message codes for the BCI services, each a shared static SystemMessageCode with a severity and a
 * reason equal to its constant name. Callers use these constants rather than building codes, since
 * the protected constructor leaves new codes to this class and its subclasses. Constants are
 * created once when the class initializes and compared as shared instances.
 */
package com.melvetor.ren.bci.common.message;

import com.melvetor.common.message.MessageSeverity;
import com.melvetor.common.message.SystemMessageCode;

/**
 * The message codes of the BCI (host LIS link) services.
 * The reason of each code is its constant name, the key of its text in the message bundle
 * of this class.
 */
public class BciSystemMessageCode extends SystemMessageCode {

    private static final long serialVersionUID = 1L;

    /**
     * Protected, so codes come only from the constants below or from a subclass; the reason is
     * passed on unchanged to SystemMessageCode.
     */
    protected BciSystemMessageCode(MessageSeverity severity, String reason) {
        super(severity, reason);
    }

    /**
     * All codes here have ERROR severity except the two TRANSLATION_CODE ones below.
     */
    public static final BciSystemMessageCode BCI_CONFIGURATION_NOT_FOUND = new BciSystemMessageCode(MessageSeverity.ERROR, "BCI_CONFIGURATION_NOT_FOUND");
    public static final BciSystemMessageCode BCI_NET_LINK_NAME_IN_USE = new BciSystemMessageCode(MessageSeverity.ERROR, "BCI_NET_LINK_NAME_IN_USE");
    public static final BciSystemMessageCode BCI_NET_STATUS_SERVICE_NOT_AVAILABLE = new BciSystemMessageCode(MessageSeverity.ERROR, "BCI_NET_STATUS_SERVICE_NOT_AVAILABLE");
    public static final BciSystemMessageCode CHAR_ENCODING_ERROR = new BciSystemMessageCode(MessageSeverity.ERROR, "CHAR_ENCODING_ERROR");
    public static final BciSystemMessageCode COMMUNICATION_ERROR = new BciSystemMessageCode(MessageSeverity.ERROR, "COMMUNICATION_ERROR");
    public static final BciSystemMessageCode DECODING_ERROR = new BciSystemMessageCode(MessageSeverity.ERROR, "DECODING_ERROR");
    public static final BciSystemMessageCode DOWNLOAD_HANDLING_ERROR = new BciSystemMessageCode(MessageSeverity.ERROR, "DOWNLOAD_HANDLING_ERROR");
    public static final BciSystemMessageCode INVALID_ANALYSIS_SYSTEM_NAME = new BciSystemMessageCode(MessageSeverity.ERROR, "INVALID_ANALYSIS_SYSTEM_NAME");
    public static final BciSystemMessageCode INVALID_FIELD_VALUE = new BciSystemMessageCode(MessageSeverity.ERROR, "INVALID_FIELD_VALUE");
    public static final BciSystemMessageCode INVALID_LINK_NAME = new BciSystemMessageCode(MessageSeverity.ERROR, "INVALID_LINK_NAME");
    public static final BciSystemMessageCode MESSAGE_CONTAINS_INVALID_CHARACTER = new BciSystemMessageCode(MessageSeverity.ERROR, "MESSAGE_CONTAINS_INVALID_CHARACTER");
    public static final BciSystemMessageCode MISSING_REQUIRED_FIELD = new BciSystemMessageCode(MessageSeverity.ERROR, "MISSING_REQUIRED_FIELD");
    /**
     * INFO severity: this code and the next report a user creating or deleting a translation code,
     * not a failure.
     */
    public static final BciSystemMessageCode TRANSLATION_CODE_CREATION_BY_USER = new BciSystemMessageCode(MessageSeverity.INFO, "TRANSLATION_CODE_CREATION_BY_USER");
    public static final BciSystemMessageCode TRANSLATION_CODE_DELETION_BY_USER = new BciSystemMessageCode(MessageSeverity.INFO, "TRANSLATION_CODE_DELETION_BY_USER");
    public static final BciSystemMessageCode UNEXPECTED_FIELD = new BciSystemMessageCode(MessageSeverity.ERROR, "UNEXPECTED_FIELD");
}

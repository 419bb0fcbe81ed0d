package com.melvetor.ren.bs.externalization.importexport;

import com.melvetor.common.exception.BSException;
import com.melvetor.common.exception.SystemException;
import com.melvetor.common.message.SystemMessage;

/**
 * Checked exception for export failures. Every constructor passes the triple (developerMessage,
 * systemMessage, cause) to BSException. Whichever part a constructor does not take is passed as
 * null.
 */
public class ExportBSException extends BSException {
    public static final String __SCCVersion = "com.melvetor.ren.bs.externalization.importexport.ExportBSException $Revision: $";
    /**
     * @param systemMessage
     *            contains a properties file and the appropriate UI superMessageId.
     */
    public ExportBSException(SystemMessage systemMessage) {
        super(null, systemMessage, null);
    }

    /**
     * @param developerMessage
     * @param systemMessage
     *            contains a properties file and the appropriate UI superMessageId.
     */
    public ExportBSException(String developerMessage, SystemMessage systemMessage) {
        super(developerMessage, systemMessage, null);
    }
    
    /**
     * @param systemMessage
     *            contains a properties file and the appropriate UI superMessageId.
     * @param cause
     */
    public ExportBSException(SystemMessage systemMessage, Throwable cause) {
        super(null, systemMessage, cause);
    }
    
    /**
     * Only the lower-level SystemException is carried. Both the developer message and the system
     * message are null, so any text has to come from the cause.
     */
    public ExportBSException(SystemException cause) {
        super(null, null, cause);
    }
    
    /**
     * @param developerMessage
     *            the developer message
     * @param cause
     *            the exception that was cause
     */
    public ExportBSException(String developerMessage, SystemException cause) {
        // No system message is given here, so there is no UI message id; only the developer text
        // and the cause.
        super(developerMessage, null, cause);
    }
    
    /**
     * @param developerMessage
     *            the developer message
     * @param systemMessage
     *            contains a properties file and the appropriate UI superMessageId.
     * @param cause
     */
    public ExportBSException(String developerMessage, SystemMessage systemMessage, Throwable cause) {
        super(developerMessage, systemMessage, cause);
    }
}

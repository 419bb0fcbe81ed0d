package com.melvetor.ren.ds.externalization.sessionarchive;

import com.melvetor.common.exception.DSException;
import com.melvetor.common.exception.SystemException;
import com.melvetor.common.message.SystemMessage;

/**
 * System exception thrown from any methods of session archive DS Interface
 */
public class SessionArchiveDSException extends DSException {

    /**
     * SCC Nametag and version number.
     */
    public static final String __SCCVersion = "com.melvetor.ren.ds.externalization.sessionarchive.SessionArchiveDSException $Revision: $";

    /**
     * Constructor for SessionArchiveDSException without cause exception and without
     * developer message.
     * 
     * @param systemMessage
     *            message describing the system exception that has occured.
     */
    public SessionArchiveDSException(SystemMessage systemMessage) {
        // No developer message or cause is kept, so the system message is the only detail this
        // exception carries.
        super(null, systemMessage, null);
    }

    /**
     * Constructor for SessionArchiveDSException without cause exception.
     * 
     * @param developerMessage
     *            message from the developer to help fix the problem.
     * @param systemMessage
     *            message describing the system exception that has occured.
     */
    public SessionArchiveDSException(String developerMessage,
            SystemMessage systemMessage) {
        // The cause stays null, so no underlying exception is chained to this one.
        super(developerMessage, systemMessage, null);
    }

    /**
     * Constructor for SessionArchiveDSException with cause exception and without
     * developer message.
     * 
     * @param systemMessage
     *            message describing the system exception that has occured.
     * @param cause
     *            exception that caused the SessionArchiveDSException to be thrown.
     */
    public SessionArchiveDSException(SystemMessage systemMessage, Throwable cause) {
        // The developer message is null here. The cause can be any Throwable, not only a
        // SystemException.
        super(null, systemMessage, cause);
    }

    /**
     * Constructor for SessionArchiveDSException host system exception.
     * 
     * @param cause
     *            exception that caused the SessionArchiveDSException to be thrown.
     */
    public SessionArchiveDSException(SystemException cause) {
        // Both messages are null, so all the detail comes from the wrapped SystemException. This
        // is the form to use when rewrapping a business-layer exception.
        super(null, null, cause);
    }

    /**
     * Constructor for SessionArchiveDSException host system exception and developer
     * message.
     * 
     * @param developerMessage
     *            message from the developer to help fix the problem.
     * @param cause
     *            exception that caused the SessionArchiveDSException to be thrown.
     */
    public SessionArchiveDSException(String developerMessage, SystemException cause) {
        // The system message is null here. Only the developer note is added on top of the wrapped
        // SystemException.
        super(developerMessage, null, cause);
    }

    /**
     * Constructor for SessionArchiveDSException with cause exception.
     * 
     * @param developerMessage
     *            message from the developer to help fix the problem.
     * @param systemMessage
     *            message describing the system exception that has occured.
     * @param cause
     *            exception that caused the SessionArchiveDSException to be thrown.
     */
    public SessionArchiveDSException(String developerMessage,
            SystemMessage systemMessage, Throwable cause) {
        // All three values go to DSException unchanged, and any of them may be null.
        super(developerMessage, systemMessage, cause);
    }

}

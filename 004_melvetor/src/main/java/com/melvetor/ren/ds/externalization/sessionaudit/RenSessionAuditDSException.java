package com.melvetor.ren.ds.externalization.sessionaudit;

import com.melvetor.common.exception.DSException;
import com.melvetor.common.exception.SystemException;
import com.melvetor.common.message.SystemMessage;

/**
 * Exception thrown by the session audit DS.
 */
public class RenSessionAuditDSException extends DSException {

	/**
	 * Constant defining Source Code Control version.
	 */
	public static final String __SCCVersion = "com.melvetor.ren.bs.externalization.sessionaudit.RenSessionAuditBSException $Revision: $"; //$NON-NLS-1$



    /**
     * Constructor.
     * 
     * @param systemMessage
     *            System message for this exception.
     */
    public RenSessionAuditDSException(SystemMessage systemMessage) {
        // Every constructor forwards to the three-argument super constructor, always in the order
        // developer message, system message, cause, and passes null for whatever it does not take.
        super(null, systemMessage, null);
    }

    /**
     * Constructor.
     *
     * @param developerMessage
     *            The developer message.
     * @param systemMessage
     *            System message for this exception.
     */
    public RenSessionAuditDSException(String developerMessage, SystemMessage systemMessage) {
        super(developerMessage, systemMessage, null);
    }

    /**
     * Constructor.
     * 
     * @param systemMessage
     *            System message for this exception.
     * @param cause
     *            Throwable exception that caused that exception.
     */
    public RenSessionAuditDSException(SystemMessage systemMessage, Throwable cause) {
        super(null, systemMessage, cause);
    }

    /**
     * Constructor.
     * 
     * @param cause
     *            Throwable exception that caused that exception.
     */
    public RenSessionAuditDSException(SystemException cause) {
        // The cause-only forms accept a SystemException, not any Throwable. A plain Throwable
        // cause can only be given together with a SystemMessage.
        super(null, null, cause);
    }

    /**
     * Constructor.
     * 
     * @param developerMessage
     *            The developer message.
     * @param cause
     *            Throwable exception that caused that exception.
     */
    public RenSessionAuditDSException(String developerMessage, SystemException cause) {
        super(developerMessage, null, cause);
    }

    /**
     * Constructor.
     * 
     * @param developerMessage
     *            The developer message.
     * @param systemMessage
     *            System message for this exception.
     * @param cause
     *            Throwable exception that caused that exception.
     */
    public RenSessionAuditDSException(String developerMessage, SystemMessage systemMessage, Throwable cause) {
        super(developerMessage, systemMessage, cause);
    }
}

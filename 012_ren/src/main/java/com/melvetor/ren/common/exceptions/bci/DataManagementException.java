/*
 * Base exception for data management failures, built on SystemException from any mix of developer
 * text, SystemMessage and cause. createPopulatedException can be overridden, and this base version
 * adds nothing.
 */
package com.melvetor.ren.common.exceptions.bci;

import com.melvetor.common.exception.SystemException;
import com.melvetor.common.message.SystemMessage;

/**
 * A failure of the data management (BCI host link) layer while a message was encoded, decoded,
 * sent or handled.
 */
public class DataManagementException extends SystemException {

    private static final long serialVersionUID = 1L;

    public DataManagementException(Throwable cause) {
        super(cause);
    }

    public DataManagementException(String developerMessage) {
        super(developerMessage);
    }

    public DataManagementException(String developerMessage, SystemMessage systemMessage) {
        super(developerMessage, systemMessage);
    }

    public DataManagementException(SystemMessage systemMessage, Throwable cause) {
        super(systemMessage, cause);
    }

    public DataManagementException(String developerMessage, SystemMessage systemMessage, Throwable cause) {
        super(developerMessage, systemMessage, cause);
    }

    /**
     * The exception to hand to the user and the error callbacks: its system message carries all
     * the details known about the failure. This one has no more details than it already tells.
     */
    public DataManagementException createPopulatedException() {
        // Returns the same instance, so a caller that swaps an exception for its populated form
        // still has this one, with its stack trace and cause.
        return this;
    }
}

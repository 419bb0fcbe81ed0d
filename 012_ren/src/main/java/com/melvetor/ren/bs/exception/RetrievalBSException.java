/*
 * A BSException subtype with no state of its own. Its four constructors only forward a cause, a
 * system message or both, with or without a developer message.
 */
package com.melvetor.ren.bs.exception;

import com.melvetor.common.exception.BSException;
import com.melvetor.common.message.SystemMessage;

public class RetrievalBSException extends BSException {

    private static final long serialVersionUID = 1L;

    public RetrievalBSException(Throwable cause) {
        super(cause);
    }

    public RetrievalBSException(String developerMessage, SystemMessage systemMessage) {
        super(developerMessage, systemMessage);
    }

    public RetrievalBSException(SystemMessage systemMessage, Throwable cause) {
        super(systemMessage, cause);
    }

    public RetrievalBSException(String developerMessage, SystemMessage systemMessage, Throwable cause) {
        super(developerMessage, systemMessage, cause);
    }
}

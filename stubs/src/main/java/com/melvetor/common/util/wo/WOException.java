// Stand-in for the maker's common library (com.melvetor.common): a failure in a work object (a unit of business work).
package com.melvetor.common.util.wo;

import com.melvetor.common.exception.SystemException;
import com.melvetor.common.message.SystemMessage;

public class WOException extends SystemException {

    private static final long serialVersionUID = 1L;

    public WOException(String developerMessage) {
        super(developerMessage);
    }

    public WOException(String developerMessage, Throwable cause) {
        super(developerMessage, cause);
    }

    public WOException(String developerMessage, SystemMessage systemMessage, Throwable cause) {
        super(developerMessage, systemMessage, cause);
    }
}

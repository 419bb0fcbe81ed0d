/*
 * Defines a ResourceException subtype for operations that are not supported. Its three
 * constructors pass their arguments unchanged to the matching ResourceException constructors.
 */
package com.melvetor.ren.bs.bci.resource;

import com.melvetor.common.exception.SystemException;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.ren.common.exceptions.bci.comm.ResourceException;

public class NotSupportedException extends ResourceException {

    public NotSupportedException(String developerMessage, SystemMessage systemMessage, Throwable cause) {
        super(developerMessage, systemMessage, cause);
    }

    public NotSupportedException(String developerMessage, SystemMessage systemMessage) {
        super(developerMessage, systemMessage);
    }

    public NotSupportedException(SystemException cause) {
        super(cause);
    }

}

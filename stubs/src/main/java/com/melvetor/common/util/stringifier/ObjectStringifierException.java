// Stand-in for the maker's common library (com.melvetor.common): an object could not be turned into text or back.
package com.melvetor.common.util.stringifier;

import com.melvetor.common.exception.SystemException;
import com.melvetor.common.message.CommonSystemMessageCode;
import com.melvetor.common.message.SystemMessage;

public class ObjectStringifierException extends SystemException {

    private static final long serialVersionUID = 1L;

    public ObjectStringifierException(String developerMessage, Throwable cause) {
        super(developerMessage, new SystemMessage(developerMessage, CommonSystemMessageCode.INTERNAL_ERROR), cause);
    }
}

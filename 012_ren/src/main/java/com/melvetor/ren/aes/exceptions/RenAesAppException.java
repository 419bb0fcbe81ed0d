package com.melvetor.ren.aes.exceptions;

import com.melvetor.common.exception.SystemException;

public class RenAesAppException extends SystemException {

    private static final long serialVersionUID = 1L;

    public RenAesAppException(Throwable cause) {
        super(cause);
    }
}

package com.melvetor.ren.common.exceptions;

import com.melvetor.common.exception.BSException;

public class DataOnlyUpdateSrfException extends BSException {

    private static final long serialVersionUID = 1L;

    public DataOnlyUpdateSrfException(Throwable cause) {
        super(cause);
    }
}

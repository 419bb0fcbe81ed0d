package com.melvetor.ren.common.exceptions;

import com.melvetor.common.exception.BSException;

public class VirtualCassetteNotFoundException extends BSException {

    private static final long serialVersionUID = 1L;

    public VirtualCassetteNotFoundException(String developerMessage) {
        super(developerMessage);
    }
}

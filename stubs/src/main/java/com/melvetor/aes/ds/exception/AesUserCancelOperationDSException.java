// Stand-in for the expert system API (com.melvetor.aes): the user cancelled an expert-system operation.
package com.melvetor.aes.ds.exception;

import com.melvetor.common.exception.DSException;

/**
 * Reports that the user cancelled an expert-system operation (an import, an update).
 */
public class AesUserCancelOperationDSException extends DSException {

    private static final long serialVersionUID = 1L;

    public AesUserCancelOperationDSException(String message) {
        super(message);
    }
}

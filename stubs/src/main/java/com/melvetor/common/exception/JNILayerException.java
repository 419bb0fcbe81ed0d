// Stand-in for the maker's common library (com.melvetor.common): exception for a failure in a native (JNI) layer.
package com.melvetor.common.exception;

import com.melvetor.common.message.SystemMessage;

public class JNILayerException extends SystemException {

    private static final long serialVersionUID = 1L;

    public JNILayerException() {
        super();
    }

    public JNILayerException(String developerMessage) {
        super(developerMessage);
    }

    public JNILayerException(SystemMessage systemMessage) {
        super(systemMessage);
    }

    public JNILayerException(Throwable cause) {
        super(cause);
    }

    public JNILayerException(String developerMessage, Throwable cause) {
        super(developerMessage, cause);
    }

    public JNILayerException(String developerMessage, SystemMessage systemMessage) {
        super(developerMessage, systemMessage);
    }

    public JNILayerException(SystemMessage systemMessage, Throwable cause) {
        super(systemMessage, cause);
    }

    public JNILayerException(String developerMessage, SystemMessage systemMessage, Throwable cause) {
        super(developerMessage, systemMessage, cause);
    }
}

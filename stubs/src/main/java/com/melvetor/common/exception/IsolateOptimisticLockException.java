// Stand-in for the maker's common library (com.melvetor.common): exception for an isolate changed by someone else meanwhile (optimistic lock).
package com.melvetor.common.exception;

import com.melvetor.common.message.SystemMessage;

public class IsolateOptimisticLockException extends DSException {

    private static final long serialVersionUID = 1L;

    public IsolateOptimisticLockException() {
        super();
    }

    public IsolateOptimisticLockException(String developerMessage) {
        super(developerMessage);
    }

    public IsolateOptimisticLockException(SystemMessage systemMessage) {
        super(systemMessage);
    }

    public IsolateOptimisticLockException(Throwable cause) {
        super(cause);
    }

    public IsolateOptimisticLockException(String developerMessage, Throwable cause) {
        super(developerMessage, cause);
    }

    public IsolateOptimisticLockException(String developerMessage, SystemMessage systemMessage) {
        super(developerMessage, systemMessage);
    }

    public IsolateOptimisticLockException(SystemMessage systemMessage, Throwable cause) {
        super(systemMessage, cause);
    }

    public IsolateOptimisticLockException(String developerMessage, SystemMessage systemMessage, Throwable cause) {
        super(developerMessage, systemMessage, cause);
    }
}

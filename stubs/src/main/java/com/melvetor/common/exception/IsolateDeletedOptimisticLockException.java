// Stand-in for the maker's common library (com.melvetor.common): exception for an isolate deleted by someone else meanwhile.
package com.melvetor.common.exception;

import com.melvetor.common.message.SystemMessage;

public class IsolateDeletedOptimisticLockException extends IsolateOptimisticLockException {

    private static final long serialVersionUID = 1L;

    public IsolateDeletedOptimisticLockException() {
        super();
    }

    public IsolateDeletedOptimisticLockException(String developerMessage) {
        super(developerMessage);
    }

    public IsolateDeletedOptimisticLockException(SystemMessage systemMessage) {
        super(systemMessage);
    }

    public IsolateDeletedOptimisticLockException(Throwable cause) {
        super(cause);
    }

    public IsolateDeletedOptimisticLockException(String developerMessage, Throwable cause) {
        super(developerMessage, cause);
    }

    public IsolateDeletedOptimisticLockException(String developerMessage, SystemMessage systemMessage) {
        super(developerMessage, systemMessage);
    }

    public IsolateDeletedOptimisticLockException(SystemMessage systemMessage, Throwable cause) {
        super(systemMessage, cause);
    }

    public IsolateDeletedOptimisticLockException(String developerMessage, SystemMessage systemMessage, Throwable cause) {
        super(developerMessage, systemMessage, cause);
    }
}

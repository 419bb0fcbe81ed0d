package com.melvetor.ren.hibernate.aop;

/**
 * This exception is used when an isolate lock is requested, but
 * the request didn't have the expected isolate data.
 */
public class InstrumentLockFailedWithNullIsolateException extends IllegalStateException {

    /**
     * Carries only a message; unchecked, being an IllegalStateException.
     */
    public InstrumentLockFailedWithNullIsolateException(String msg) {
        super(msg);
    }

}

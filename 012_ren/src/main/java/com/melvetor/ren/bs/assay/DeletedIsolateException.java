/*
 * Unchecked exception that marks an isolate as deleted and carries its numeric id and the user who
 * last versioned it, so callers need not declare it. Each of the four constructors mirrors one
 * RuntimeException constructor and stores both fields.
 */
package com.melvetor.ren.bs.assay;

/**
 * Exception thrown if isolate has been deleted.
 */
public class DeletedIsolateException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private long isolateId;

    private String isolateLastVersionedBy;


    /**
     * With no message or cause passed, getMessage returns null.
     */
    public DeletedIsolateException(long isolateId, String isolateLastVersionedBy) {
        this.isolateId = isolateId;
        this.isolateLastVersionedBy = isolateLastVersionedBy;
    }

    public DeletedIsolateException(String message, Throwable cause, long isolateId, String isolateLastVersionedBy) {
        super(message, cause);
        this.isolateId = isolateId;
        this.isolateLastVersionedBy = isolateLastVersionedBy;
    }

    public DeletedIsolateException(String message, long isolateId, String isolateLastVersionedBy) {
        super(message);
        this.isolateId = isolateId;
        this.isolateLastVersionedBy = isolateLastVersionedBy;
    }

    public DeletedIsolateException(Throwable cause, long isolateId, String isolateLastVersionedBy) {
        super(cause);
        this.isolateId = isolateId;
        this.isolateLastVersionedBy = isolateLastVersionedBy;
    }

    /**
     * @return the isolateId
     */
    public long getIsolateId() {
        return isolateId;
    }

    /**
     * @return the isolateLastVersionedBy
     */
    public String getIsolateLastVersionedBy() {
        return isolateLastVersionedBy;
    }


}

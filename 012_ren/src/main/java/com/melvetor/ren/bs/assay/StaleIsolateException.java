/*
 * Unchecked exception carrying an isolate id, a requested version, a current version and the name
 * recorded as last versioning the isolate. Each of the four constructors passes its message or
 * cause to the matching RuntimeException constructor. Each also sets the same four fields, which
 * have getters and no setters.
 */
package com.melvetor.ren.bs.assay;

public class StaleIsolateException extends RuntimeException {
	private static final long serialVersionUID = 1L;
	private long isolateId;
	/**
	 * Kept next to currentVersion so a handler receives both numbers and can compare them.
	 */
	private int requestedVersion;
	private int currentVersion;
	/**
	 * Stored exactly as passed; no constructor checks it for null.
	 */
	private String isolateLastVersionedBy;

	public StaleIsolateException(long isolateId, int requestedVersion, int currentVersion, String isolateLastVersionedBy) {
        super();
        this.isolateId = isolateId;
        this.requestedVersion = requestedVersion;
        this.currentVersion = currentVersion;
        this.isolateLastVersionedBy = isolateLastVersionedBy;
    }

    public StaleIsolateException(String message, Throwable cause, long isolateId, int requestedVersion, int currentVersion, String isolateLastVersionedBy) {
        super(message, cause);
        this.isolateId = isolateId;
        this.requestedVersion = requestedVersion;
        this.currentVersion = currentVersion;
        this.isolateLastVersionedBy = isolateLastVersionedBy;
    }

    public StaleIsolateException(String message, long isolateId, int requestedVersion, int currentVersion, String isolateLastVersionedBy) {
        super(message);
        this.isolateId = isolateId;
        this.requestedVersion = requestedVersion;
        this.currentVersion = currentVersion;
        this.isolateLastVersionedBy = isolateLastVersionedBy;
    }

    public StaleIsolateException(Throwable cause, long isolateId, int requestedVersion, int currentVersion, String isolateLastVersionedBy) {
        super(cause);
        this.isolateId = isolateId;
        this.requestedVersion = requestedVersion;
        this.currentVersion = currentVersion;
        this.isolateLastVersionedBy = isolateLastVersionedBy;
    }

    /**
     * @return isolateId
     */
    public long getIsolateId() {
        return this.isolateId;
    }

    /**
     * @return requestedVersion
     */
    public int getRequestedVersion() {
        return this.requestedVersion;
    }

    /**
     * @return currentVersion
     */
    public int getCurrentVersion() {
        return this.currentVersion;
    }
    
    /**
     * @return isolateLastVersionedBy
     */
    public String getIsolateLastVersionedBy() {
        return this.isolateLastVersionedBy;
    }

}

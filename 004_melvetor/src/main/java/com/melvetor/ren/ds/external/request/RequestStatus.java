package com.melvetor.ren.ds.external.request;

/**
 * Status of a request.  
 *
 */
public enum RequestStatus {
	/** Request done */
	DONE,
	/** Request failed */
	FAILED
}

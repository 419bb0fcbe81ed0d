// Stand-in for the maker's REST server framework (com.melvetor.rest): status a service reports.
package com.melvetor.rest.admin;

public enum ServerStatus {
    /** The service is starting or running. */
    STARTING,
    /** The service is shutting down. */
    STOPPING,
    /** The service has shut down. */
    QUIESCENT
}

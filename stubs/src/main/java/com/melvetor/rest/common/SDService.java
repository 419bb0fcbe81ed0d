// Stand-in for the maker's REST server framework (com.melvetor.rest): a service published by an SDSServer and
// known to the shutdown monitor.
package com.melvetor.rest.common;

import com.melvetor.rest.admin.ServerStatus;

public interface SDService {

    /** @return the name the service is published and registered under */
    String getName();

    /** @return the rank of this instance among the services of the same name */
    int getSequence();

    /** @return true when only one instance of the service may run */
    boolean isSingle();

    /** Answers a liveness check. */
    void ping();

    ServerStatus getStatus();

    /** @return a diagnostic text about the service */
    String getDiagnosticCode();

    /** Shuts the service down. */
    void shutdown();
}

// Stand-in for the maker's REST server framework (com.melvetor.rest): reason given to the shutdown monitor when
// it shuts the servers down.
package com.melvetor.rest.admin;

public enum ServerState {
    /** Servers are shut down so that the database can be backed up or restored. */
    SHUTDOWN_FOR_BACKUP_RESTORE
}

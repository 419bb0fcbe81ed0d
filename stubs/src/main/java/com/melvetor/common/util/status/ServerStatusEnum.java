// Stand-in for the maker's common library (com.melvetor.common): the states of the core server.
package com.melvetor.common.util.status;

import com.melvetor.common.util.AbstractEnum;

public final class ServerStatusEnum extends AbstractEnum {

    private static final long serialVersionUID = 1L;

    public static final ServerStatusEnum NOT_READY = new ServerStatusEnum("NOT_READY", false);
    public static final ServerStatusEnum READY_FOR_CONNECTIONS = new ServerStatusEnum("READY_FOR_CONNECTIONS", true);
    public static final ServerStatusEnum EOD_SHUTDOWN = new ServerStatusEnum("EOD_SHUTDOWN", false);
    public static final ServerStatusEnum BEGINNING_EOD = new ServerStatusEnum("BEGINNING_EOD", true);
    public static final ServerStatusEnum BACKUP_RESTORE_DATABASE_BEGINNING =
            new ServerStatusEnum("BACKUP_RESTORE_DATABASE_BEGINNING", true);
    public static final ServerStatusEnum BACKUP_RESTORE_DATABASE_EXECUTING =
            new ServerStatusEnum("BACKUP_RESTORE_DATABASE_EXECUTING", false);
    public static final ServerStatusEnum BEGINNING_DATA_ONLY_UPDATE = new ServerStatusEnum("BEGINNING_DATA_ONLY_UPDATE", true);
    public static final ServerStatusEnum EXECUTING_DATA_ONLY_UPDATE = new ServerStatusEnum("EXECUTING_DATA_ONLY_UPDATE", false);
    public static final ServerStatusEnum MODIFYING_AES_CONFIG = new ServerStatusEnum("MODIFYING_AES_CONFIG", true);
    public static final ServerStatusEnum MODIFYING_CONFIGURATION = new ServerStatusEnum("MODIFYING_CONFIGURATION", true);
    public static final ServerStatusEnum MODIFYING_CONFIGURATION_STOP_REMOTE_CLIENT =
            new ServerStatusEnum("MODIFYING_CONFIGURATION_STOP_REMOTE_CLIENT", false);

    private final boolean connectionAllowed;

    private ServerStatusEnum(String code, boolean connectionAllowed) {
        super(code);
        this.connectionAllowed = connectionAllowed;
    }

    /**
     * Whether the server takes connections (and instrument messages) in this state: when ready,
     * and while a shutdown or a change is only announced; not while it is stopped or stopping.
     */
    public boolean isConnectionAllowed() {
        return connectionAllowed;
    }
}

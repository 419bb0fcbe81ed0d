/*
 * Wraps two database maintenance steps. reindex delegates to DatabaseUtilities. stopPostgres runs
 * pg_ctl stop in fast mode against the default PostgreSQL data directory, waits a configurable
 * number of seconds, and reports whether the command exited with 0.
 */
package com.melvetor.ren.bs.endofday;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.common.util.misc.TimedCommandExecuter;
import com.melvetor.ren.bs.externalization.backup.impl.PostgreSQLBackupRestoreImpl;
import com.melvetor.ren.offload.dataaccess.DatabaseUtilities;
import com.melvetor.ren.offload.dataaccess.exceptions.DataAccessException;

import java.io.File;

public class PostgresHelper {
    
    /**
     * Look for system property with this name to determine how long to wait in seconds for stop postgres to complete
     */
    private static final String WAIT_TO_STOP_POSTGRES = "eod.wait.seconds.stop.postgres";
    /**
     * Default number to wait in seconds to shut down postgres
     */
    private static final int DEFAULT_SECONDS_TO_WAIT = 60;
    /**
     * By default use this command to stop postgres
     */
    private static final String DEFAULT_STOP_POSTGRESQL_CMD = "pg_ctl stop -D \"%s\" -m fast -t %d";

    private static final CommonLogger logger = new CommonLogger(PostgresHelper.class);

	
	public void reindex() throws DataAccessException {
		DatabaseUtilities.reindexDatabase();
	}

    public boolean stopPostgres() {
        boolean success = true;

        File postgresDataDir = PostgreSQLBackupRestoreImpl.getDefaultPostgreSQLDatabaseDirectory();
        // Integer.getInteger uses 60 when the property is missing or not an integer.
        int waitSeconds = Integer.getInteger(WAIT_TO_STOP_POSTGRES, DEFAULT_SECONDS_TO_WAIT);
        String stopCmd = String.format(DEFAULT_STOP_POSTGRESQL_CMD, postgresDataDir.getAbsolutePath(), waitSeconds);

        // The executer gets five seconds more than pg_ctl's own -t timeout; with the default, 60
        // becomes 65 seconds, which is 65000 ms.
        int secWaitForExecuter = waitSeconds + 5;
        TimedCommandExecuter executer = new TimedCommandExecuter(stopCmd, secWaitForExecuter * 1000, true);

        logger.info("Before executing command \"" + stopCmd + "\" waiting for " + secWaitForExecuter + " seconds.");

        long startTime = System.currentTimeMillis();
        int retCode = executer.execute();
        long elapsedTime = System.currentTimeMillis() - startTime;
        logger.info("Execute returned " + retCode + " in " + elapsedTime + " msec");

        // Standard output is logged in both branches; a nonzero exit also logs standard error as
        // severe and returns false.
        if (retCode == 0) {
            logger.info(executer.getStandardOut());
        } else {
            logger.info(executer.getStandardOut());
            logger.severe(executer.getStandardError());
            success = false;
        }

        return success;
    }
}

// Stand-in for the maker's common library (com.melvetor.common): starts, stops and checks the local PostgreSQL server of a data directory (pg_ctl).
package com.melvetor.common.util.database;

import java.io.File;
import java.io.IOException;

/**
 * Runs pg_ctl from the directory in the system property {@value #PG_BIN_PROPERTY}, or from the
 * PATH when it is not set.
 */
public final class PostgresDatabaseUtilities {

    public static final String PG_BIN_PROPERTY = "postgres.bin.dir";

    private PostgresDatabaseUtilities() {
    }

    private static String pgCtl() {
        String dir = System.getProperty(PG_BIN_PROPERTY);
        return dir == null ? "pg_ctl" : new File(dir, "pg_ctl").getPath();
    }

    private static int run(String... command) throws IOException, InterruptedException {
        Process p = new ProcessBuilder(command).redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        return p.waitFor();
    }

    public static boolean isPostgreSQLDatabaseServiceRunning(File dataDir) throws IOException, InterruptedException {
        return run(pgCtl(), "status", "-D", dataDir.getAbsolutePath()) == 0;
    }

    public static void startPostgreSQLDatabase(File dataDir) throws IOException, InterruptedException {
        int code = run(pgCtl(), "start", "-w", "-D", dataDir.getAbsolutePath());
        if (code != 0) {
            throw new IOException("pg_ctl start failed (" + code + ") for " + dataDir);
        }
    }

    public static void stopPostgreSQLDatabase(File dataDir) throws IOException, InterruptedException {
        int code = run(pgCtl(), "stop", "-w", "-m", "fast", "-D", dataDir.getAbsolutePath());
        if (code != 0) {
            throw new IOException("pg_ctl stop failed (" + code + ") for " + dataDir);
        }
    }
}

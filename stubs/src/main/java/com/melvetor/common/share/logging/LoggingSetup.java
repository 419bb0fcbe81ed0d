// Stand-in for the maker's common library (com.melvetor.common): sets up java.util.logging for a
// program (log file per program / subsystem).
package com.melvetor.common.share.logging;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Properties;
import java.util.logging.FileHandler;
import java.util.logging.LogManager;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

/**
 * Log files go to the directory named by the system property {@value #LOG_DIR_PROPERTY}
 * (default: "logs" under the working directory), one file set per program or subsystem:
 * &lt;dir&gt;/&lt;name&gt;%g.log.
 */
public final class LoggingSetup {

    public static final String LOG_DIR_PROPERTY = "log.dir";

    private static FileHandler programHandler;

    private LoggingSetup() {
    }

    /** The directory log files are written to (made if missing). */
    public static File getLogDirectory() {
        File dir = new File(System.getProperty(LOG_DIR_PROPERTY, "logs"));
        dir.mkdirs();
        return dir;
    }

    /** The FileHandler pattern for a subsystem's log files. */
    public static String getLogFilePatternFromSubsystem(String subsystem) {
        return new File(getLogDirectory(), subsystem + "%g.log").getPath();
    }

    /** Sends the root logger's records also to the program's own log file set. */
    public static synchronized void setLogFileName(String name) throws IOException {
        Logger root = Logger.getLogger("");
        if (programHandler != null) {
            root.removeHandler(programHandler);
            programHandler.close();
        }
        programHandler = new FileHandler(getLogFilePatternFromSubsystem(name), 1000000, 10, true);
        programHandler.setFormatter(new SimpleFormatter());
        root.addHandler(programHandler);
    }

    /**
     * Reads the logging configuration again from the given properties: only the keys meant for
     * java.util.logging are used ("handlers", "*.level", "java.util.logging.*", "*.formatter" ...).
     * Without a "handlers" key a console handler is kept. A non-null subsystem also gets its log file.
     */
    public static synchronized void reInitialize(Properties properties, String subsystem) throws IOException {
        Properties config = new Properties();
        for (String key : properties.stringPropertyNames()) {
            if (key.equals("handlers") || key.equals(".level") || key.endsWith(".level")
                    || key.startsWith("java.util.logging.") || key.endsWith(".handlers")
                    || key.endsWith(".useParentHandlers")) {
                config.setProperty(key, properties.getProperty(key));
            }
        }
        if (config.getProperty("handlers") == null) {
            config.setProperty("handlers", "java.util.logging.ConsoleHandler");
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        config.store(out, null);
        programHandler = null;
        LogManager.getLogManager().readConfiguration(new ByteArrayInputStream(out.toByteArray()));
        if (subsystem != null) {
            setLogFileName(subsystem);
        }
    }
}

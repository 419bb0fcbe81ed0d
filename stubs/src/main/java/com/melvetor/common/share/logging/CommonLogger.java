// Stand-in for the maker's common library (com.melvetor.common): the logger every class makes for
// itself, a java.util.logging.Logger with (method, message[, throwable]) shortcuts.
package com.melvetor.common.share.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A java.util.logging logger named after its class. It hangs below the registered logger of the
 * same name, so levels and handlers set in the logging configuration apply to it. The two- and
 * three-argument shortcuts take the name of the calling method as first argument; debug is FINE,
 * fatal is SEVERE.
 */
public class CommonLogger extends Logger {

    public CommonLogger(Class<?> c) {
        this(c.getName());
    }

    public CommonLogger(String name) {
        super(name, null);
        setParent(Logger.getLogger(name));
    }

    /** A logger named after the class. */
    public static CommonLogger getLogger(Class<?> c) {
        return new CommonLogger(c);
    }

    private void logMethod(Level level, String method, String msg, Throwable t) {
        if (isLoggable(level)) {
            logp(level, getName(), method, msg, t);
        }
    }

    public void debug(String method, String msg) {
        logMethod(Level.FINE, method, msg, null);
    }

    public void debug(String method, String msg, Throwable t) {
        logMethod(Level.FINE, method, msg, t);
    }

    public void finer(String method, String msg) {
        logMethod(Level.FINER, method, msg, null);
    }

    public void info(String method, String msg) {
        logMethod(Level.INFO, method, msg, null);
    }

    public void info(String method, String msg, Throwable t) {
        logMethod(Level.INFO, method, msg, t);
    }

    public void warning(String method, String msg) {
        logMethod(Level.WARNING, method, msg, null);
    }

    public void warning(String method, String msg, Throwable t) {
        logMethod(Level.WARNING, method, msg, t);
    }

    public void fatal(String method, String msg) {
        logMethod(Level.SEVERE, method, msg, null);
    }

    public void fatal(String method, String msg, Throwable t) {
        logMethod(Level.SEVERE, method, msg, t);
    }

    /** Method entry, logged at FINER for this logger's class. */
    public void entering(String method) {
        entering(getName(), method);
    }

    /** Method return, logged at FINER for this logger's class. */
    public void exiting(String method) {
        exiting(getName(), method);
    }
}

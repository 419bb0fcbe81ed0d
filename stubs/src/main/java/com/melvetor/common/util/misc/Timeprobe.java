// Stand-in for the maker's common library (com.melvetor.common): named stopwatches that log how long a step took.
package com.melvetor.common.util.misc;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class Timeprobe {

    private static final Logger LOGGER = Logger.getLogger(Timeprobe.class.getName());
    private static final Map<String, Long> STARTS = new ConcurrentHashMap<String, Long>();

    private Timeprobe() {
    }

    public static void start(String name) {
        STARTS.put(name, System.nanoTime());
    }

    /** Logs (FINE) the time since start(name). */
    public static void stop(String name) {
        Long start = STARTS.remove(name);
        if (start != null && LOGGER.isLoggable(Level.FINE)) {
            LOGGER.fine(name + ": " + (System.nanoTime() - start) / 1000000L + " ms");
        }
    }
}

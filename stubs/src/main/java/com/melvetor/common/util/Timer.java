// Stand-in for the maker's common library (com.melvetor.common): a stopwatch for log lines.
package com.melvetor.common.util;

/** Measures the time since it was made (or since the last log call). */
public class Timer {

    private final long start = System.currentTimeMillis();
    private long last = start;

    public Timer() {
    }

    /** "&lt;prefix&gt; took N ms (total M ms)"; restarts the lap. */
    public String log(String prefix) {
        long now = System.currentTimeMillis();
        String text = prefix + " took " + (now - last) + " ms (total " + (now - start) + " ms)";
        last = now;
        return text;
    }
}

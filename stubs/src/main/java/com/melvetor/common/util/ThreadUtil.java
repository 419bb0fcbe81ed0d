// Stand-in for the maker's common library (com.melvetor.common): sleeping without InterruptedException.
package com.melvetor.common.util;

public final class ThreadUtil {

    private ThreadUtil() {
    }

    /** Sleeps the given milliseconds; an interrupt ends the sleep and keeps the interrupt flag. */
    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public static void sleepSeconds(long seconds) {
        sleep(seconds * 1000L);
    }
}

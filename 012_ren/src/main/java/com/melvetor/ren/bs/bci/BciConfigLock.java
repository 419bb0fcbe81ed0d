package com.melvetor.ren.bs.bci;

/**
 * Singleton object used as a lock for BCI configuration work.
 */
public class BciConfigLock {

    private static BciConfigLock ourInstance;

    /**
     * Lazy creation under synchronized gives all callers the same lock object, even on first
     * concurrent use.
     */
    public static synchronized BciConfigLock getInstance() {
        if (ourInstance == null) {
            ourInstance = new BciConfigLock();
        }
        return ourInstance;
    }

    private BciConfigLock() {
    }
}

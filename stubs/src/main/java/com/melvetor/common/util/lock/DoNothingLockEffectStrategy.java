// Stand-in for the maker's common library (com.melvetor.common): hooks run around taking and releasing a lock; this one does nothing in each.
package com.melvetor.common.util.lock;

public class DoNothingLockEffectStrategy {

    public DoNothingLockEffectStrategy() {
    }

    /** Before the read-write lock is taken. */
    public void handleBeforeReadWriteLockEffect() {
    }

    /** Before a read-write lock is released. */
    public void handleBeforeUnlockAfterReadWriteEffect() {
    }

    /** After a read-write lock was released. */
    public void handleAfterUnlockAfterReadWriteEffect() {
    }
}

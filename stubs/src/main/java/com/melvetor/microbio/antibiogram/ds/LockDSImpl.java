// Stand-in for the antibiogram library of the expert system (com.melvetor.microbio.antibiogram): the configuration lock, held in memory.
package com.melvetor.microbio.antibiogram.ds;

import com.melvetor.common.util.authentication.SubjectLocalisationWO;
import com.melvetor.common.util.lock.DoNothingLockEffectStrategy;
import com.melvetor.common.util.lock.LockLeaseWO;
import com.melvetor.microbio.antibiogram.ds.exception.LockDSException;

/**
 * The configuration lock of the stand-in expert system. One subject at a time holds it, for a
 * lease of a fixed length that the holder extends; a lease not extended in time lapses and the
 * lock is free again. The lease tells the client to extend it when half of it has passed. A
 * read-write lock is a customisation of the configuration: the host's lock effect strategy runs
 * before it is taken, and before and after it is released.
 */
public class LockDSImpl implements LockDS {

    private enum Mode {
        UNLOCKED, READ_ONLY, READ_WRITE
    }

    private final long leaseMillis;
    private final int clientRetries;
    private Mode mode = Mode.UNLOCKED;
    private SubjectLocalisationWO holder;
    private long expiresAt;
    private DoNothingLockEffectStrategy lockEffectStrategy = new DoNothingLockEffectStrategy();

    /**
     * @param leaseMillis how long a lease lasts, in milliseconds
     * @param clientRetries how often the client tries again to extend a lease (negative: without end)
     */
    public LockDSImpl(long leaseMillis, int clientRetries) {
        this.leaseMillis = leaseMillis;
        this.clientRetries = clientRetries;
    }

    /** The hooks the host runs around a customisation. */
    public void setLockEffectStrategy(DoNothingLockEffectStrategy lockEffectStrategy) {
        this.lockEffectStrategy = lockEffectStrategy;
    }

    @Override
    public synchronized LockLeaseWO setLockInReadWriteMode(SubjectLocalisationWO subject) throws LockDSException {
        if (isHeld() && !holder.equals(subject)) {
            throw new LockDSException("The expert system is locked by " + holder);
        }
        if (mode != Mode.READ_WRITE || !isHeld()) {
            lockEffectStrategy.handleBeforeReadWriteLockEffect();
        }
        mode = Mode.READ_WRITE;
        holder = subject;
        return newLease();
    }

    @Override
    public synchronized void setLockInUnlockMode(SubjectLocalisationWO subject) throws LockDSException {
        if (isHeld() && !holder.equals(subject)) {
            throw new LockDSException("The expert system is locked by " + holder + ", not by " + subject);
        }
        if (mode != Mode.READ_WRITE) {
            mode = Mode.UNLOCKED;
            holder = null;
            return;
        }
        try {
            lockEffectStrategy.handleBeforeUnlockAfterReadWriteEffect();
        } finally {
            mode = Mode.UNLOCKED;
            holder = null;
            lockEffectStrategy.handleAfterUnlockAfterReadWriteEffect();
        }
    }

    @Override
    public synchronized boolean isLockInReadOnlyModeForMe(SubjectLocalisationWO subject) {
        return isHeld() && mode == Mode.READ_ONLY && holder.equals(subject);
    }

    @Override
    public synchronized boolean isLockInReadWriteModeForMe(SubjectLocalisationWO subject) {
        return isHeld() && mode == Mode.READ_WRITE && holder.equals(subject);
    }

    @Override
    public synchronized LockLeaseWO extendLeaseForMe(LockLeaseWO lease, SubjectLocalisationWO subject)
            throws LockDSException {
        if (!isHeld() || !holder.equals(subject)) {
            throw new LockDSException("The lease of " + subject + " on the expert system has lapsed");
        }
        return newLease();
    }

    private boolean isHeld() {
        return mode != Mode.UNLOCKED && System.currentTimeMillis() < expiresAt;
    }

    private LockLeaseWO newLease() {
        expiresAt = System.currentTimeMillis() + leaseMillis;
        return new LockLeaseWO(leaseMillis / 2, clientRetries);
    }
}

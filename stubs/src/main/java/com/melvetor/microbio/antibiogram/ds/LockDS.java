// Stand-in for the antibiogram library of the expert system (com.melvetor.microbio.antibiogram): the lock on the expert system's configuration.
package com.melvetor.microbio.antibiogram.ds;

import com.melvetor.common.util.authentication.SubjectLocalisationWO;
import com.melvetor.common.util.lock.LockLeaseWO;
import com.melvetor.microbio.antibiogram.ds.exception.LockDSException;

/**
 * The lock on the expert system's configuration: unlocked, read-only or read-write, held by one
 * subject for a lease that the holder extends.
 */
public interface LockDS {

    LockLeaseWO setLockInReadWriteMode(SubjectLocalisationWO subject) throws LockDSException;

    void setLockInUnlockMode(SubjectLocalisationWO subject) throws LockDSException;

    boolean isLockInReadOnlyModeForMe(SubjectLocalisationWO subject) throws LockDSException;

    boolean isLockInReadWriteModeForMe(SubjectLocalisationWO subject) throws LockDSException;

    LockLeaseWO extendLeaseForMe(LockLeaseWO lease, SubjectLocalisationWO subject) throws LockDSException;
}

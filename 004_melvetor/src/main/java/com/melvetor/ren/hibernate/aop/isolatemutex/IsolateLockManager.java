package com.melvetor.ren.hibernate.aop.isolatemutex;

import java.util.NavigableSet;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.logging.Logger;

/**
 * The isolate lock manager provides a mechanism for acquiring mutexes
 * (implemented as semaphores).  Isolate locks are handled one at a time.
 * A thread is guaranteed to only receive locks in ascending order of 
 * isolate id, acquiring a lock on one isolate before attempting to acquire
 * a lock on the next. A thread that deadlocks (on waiting for an isolate
 * lock) will cause all the locks that it owns up to that point to be released. 
 */
public class IsolateLockManager {
	private static final Logger LOG = Logger.getLogger(IsolateLockManager.class.getName());
	
	/**
	 * IsolateLockVault does no locking of its own, so every access to it in lock, acquire, release
	 * and the mark methods is done inside synchronized (vault).
	 */
	private IsolateLockVault vault = new IsolateLockVault();

	/**
	 * Locks the mutexes, looping to lock each mutex (and pause the current
	 * thread waiting for the lock) if it is not currently available.  
	 * @param isolateLocks ascending sorted list of isolate lock objects.  The
	 *                     order in which the locks are requested prevents 
	 *                     interlocks from occurring. 
	 * @throw RuntimeException if interrupted while waiting for lock.
	 */
	public void lock(NavigableSet<IsolateUpdateLock> isolateLocks) {
		LOG.finest("\n\t**** TRACE **** entering lock ");
		// The set is ordered by isolate id, so every thread takes its locks in the same ascending
		// order. Two threads therefore never each hold a lock the other is waiting for.
		for (IsolateUpdateLock isolateLock : isolateLocks) {
			try {
				LOG.finest("\n\t**** TRACE **** locking " + isolateLock.toString());
				acquire(isolateLock);
				LOG.finest("\n\t**** TRACE **** acquired " + isolateLock.toString());
			} catch (IllegalStateException e) {
				// if the thread is already holding some of the locks, 
				// head set will include the ones already obtained
				NavigableSet<IsolateUpdateLock> headSet =
					isolateLocks.headSet(isolateLock, true);
				// Unlock only the mutexes that this thread already has
				release(headSet);
				// Rethrown so the caller learns that the full set was not obtained; the locks
				// already registered have been handed back by then.
				throw e;
			}
		}
	}

	/**
	 * Acquires a isolate lock if current thread does not already own the lock. Assumes that
	 * once the current thread owns the lock, it won't re-attempt to acquire it.
	 * @param input lock that needs to be acquired
	 */
	protected void acquire(IsolateUpdateLock input) {
		IsolateUpdateLock found = null;
		boolean acquired = false;
		synchronized (vault) {
			// A thread already registered for this id does not take the semaphore again. With a
			// single permit, a second acquire by the same thread would wait on itself.
			acquired = vault.threadHasAlreadyRegisteredLock(input);
			if (!acquired) {
				// addLock returns the instance already stored for this id, not necessarily input.
				// All threads asking for the same id therefore wait on one shared semaphore.
				found = vault.addLock(input);
			}
		}
		
		if (!acquired) {
			LOG.finest("\n\t**** TRACE **** Attempting to acquire lock on " + found.toString() + ":::"
			           + System.identityHashCode(found));
			// The blocking wait happens outside the vault monitor. Holding the monitor here would
			// keep every other thread from reaching release, so the current holder could never
			// free the lock.
			found.acquire();
			LOG.finest("\n\t**** TRACE **** locked " + found.toString());
		} else {
			LOG.finest("\n\t**** TRACE **** Thread already owned lock on " + input.toString());
		}
	}

	/**
	 * Releases all mutexes with the isolate ids in isolateLocks.
	 * @param isolateLocks List of id's corresponding to "isolate-update-locked"
	 *                     entities.
	 */
	public void release(Iterable<IsolateUpdateLock> isolateLocks) {
		LOG.finest("\n\t**** TRACE **** entering release ");
		
		for (IsolateUpdateLock isolateLock : isolateLocks) {
			LOG.finest("\n\t**** TRACE **** releasing " + isolateLock.toString());
			
			synchronized (vault) {
				// removeLock only drops this thread's registration. The entry stays while other
				// threads are registered, so waiters still find the same semaphore.
				IsolateUpdateLock storedLock = vault.removeLock(isolateLock);
				storedLock.release();
				LOG.finest("\n\t**** TRACE **** released " + isolateLock.toString());
			}
		}
	}

	/**
	 * Indicate that a version of the isolate represented by the input 
	 * isolate ID has been updated.  Change information will be stored
	 * in the mutex associated with the isolate id.
	 * @param id
	 * @param version
	 */
	public void markUpdated(long id,int version) {
		// Lookup matches on id alone, so the version given here plays no part in finding the lock.
		IsolateUpdateLock isolateLock = new IsolateUpdateLock(id,version);
		synchronized (vault) {
			IsolateUpdateLock lock = vault.retrieve(isolateLock);
			// Only ids that some thread currently holds or waits for are marked; any other id is
			// ignored.
			if (lock != null) {
				lock.markUpdated(version);
			}
		}
	}

	/**
	 * Indicate that the isolate represented by the input isolate ID has been
	 * deleted.  Deletion information will be stored in the mutex associated
	 * with the isolate id.
	 * @param id
	 */
	public void markDeleted(long id) {
		IsolateUpdateLock isolateLock = new IsolateUpdateLock(id);
		
		synchronized (vault) {
			IsolateUpdateLock lock = vault.retrieve(isolateLock);
			if (lock != null) {
				lock.markDeleted();
			}
		}
	}
	
	/**
	 * @return a copy of the ordered set of current locks.
	 */
	protected SortedSet<IsolateUpdateLock> currentLocks() {
		// Copied into a TreeSet, so the result is sorted by id and does not change with the vault.
		return new TreeSet<IsolateUpdateLock>(vault.getLockedIsolates());
	}
}

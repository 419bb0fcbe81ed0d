package com.melvetor.ren.hibernate.aop.isolatemutex;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

/**
 * Stores information about currently-held locks for Isolates.  Thread-unsafe;
 * any threads using this class have to synchronize per-thread access.
 */
public class IsolateLockVault {
	private static final Logger LOG = Logger.getLogger(IsolateLockVault.class.getName());

	/**
	 * Maps each lock to the ids of every thread registered for it, both the holder and any
	 * waiters. put is only called for absent keys, so the first instance stored for an id stays
	 * the shared one.
	 */
	private Map<IsolateUpdateLock, HashSet<Long>> lockThreadMap =
		new Hashtable<IsolateUpdateLock, HashSet<Long>>();
	
	/**
	 * @return the current lock-to-thread mapping(s) used by this vault.
	 */
	public Map<IsolateUpdateLock, HashSet<Long>> getLockThreadListMap() {
		return lockThreadMap;
	}

	/**
	 * Adds the isolate lock and associates it with the current thread ID.
	 * @param lock isolate lock to register.
	 * @return The isolate update lock as stored and represented by this vault.
	 */
	public IsolateUpdateLock addLock(IsolateUpdateLock lock) {
		HashSet<Long> threadsIdsForLock = lockThreadMap.get(lock);
		long threadId = Thread.currentThread().getId();
		
		LOG.finer("\n\t**** TRACE **** adding lock "+ lock.toString() +
			" for thread " +threadId);
		if (threadsIdsForLock == null) {
			threadsIdsForLock = new HashSet<Long>();
			lockThreadMap.put(lock, threadsIdsForLock);
		}
		// Adding a thread id that is already present leaves the set unchanged.
		threadsIdsForLock.add(new Long(threadId));
		
		// Returns the stored key rather than the argument. When an equal lock already existed, the
		// caller gets that instance and its semaphore.
		IsolateUpdateLock retrievedFromMap = retrieve(lock);
		return retrievedFromMap;
	}

	/**
	 * Removes the association of the isolate lock with the current thread ID.
	 * The lock itself is dropped once no thread uses it anymore.
	 * @param lock isolate lock to unregister.
	 * @return the isolate update lock as stored in this vault.
	 */
	public IsolateUpdateLock removeLock(IsolateUpdateLock lock) {
		// Looked up before the entry may be dropped, so the caller can still release the stored
		// semaphore after the last registration goes.
		IsolateUpdateLock storedLock = retrieve(lock);
		HashSet<Long> hashSet = lockThreadMap.get(lock);
		long threadId = Thread.currentThread().getId();

		LOG.finer("\n\t**** TRACE **** Removing lock "+ lock.toString() +
			" for thread " +threadId);
		
		if(hashSet != null) {
			hashSet.remove(threadId);
			if (hashSet.isEmpty()) {
				lockThreadMap.remove(lock);
				LOG.finer("\n\t**** TRACE **** Removed last usage of lock " + lock.toString());
			}
		} else {
			// In this case retrieve also found nothing, so null is returned.
			LOG.warning("Did not find any threads currently using lock " + lock + 
				" in removeLock.  Returning, but lock map may be corrupted.");
		}

		return storedLock;
	}

	/**
	 * Retrieve the isolate update lock which matches the input object.
	 * @param lock the isolate-update lock (Long hash code and equals methods
	 *             are used to match the currently locked isolate.)
	 * @return the isolate-update lock as stored in the vault.
	 */
	protected IsolateUpdateLock retrieve(IsolateUpdateLock lock) {
		if (lock == null) {
			return null;
		}
		// The map only yields the thread set, so the key instance itself has to be found by
		// scanning. The cost grows with the number of registered locks.
		for (IsolateUpdateLock isolateUpdateLock : lockThreadMap.keySet()) {
			if (lock.equals(isolateUpdateLock)) {
				return isolateUpdateLock;
			}
		}

		return null;
	}

	/**
	 * @param input Lock (for an isolate) to be checked.
	 * @return whether the lock exists and is registered for the
	 *    current thread.
	 */
	public boolean threadHasAlreadyRegisteredLock(IsolateUpdateLock input) {
		long threadId = Thread.currentThread().getId();
		HashSet<Long> threadIds = lockThreadMap.get(input);
		
		// No entry means no thread currently holds or waits for this id.
		if (threadIds == null) {
			return false;
		} 
		
		boolean lockAlreadyRegistered = threadIds.contains(threadId);
		LOG.finer("\n\t**** TRACE **** Lock " + input.toString() +
			" indicating registered=" + lockAlreadyRegistered  +
			" for thread " + threadId);
		
		return lockAlreadyRegistered;
	}

	/**
	 * @return the isolates handled by this vault.
	 */
	public Set<IsolateUpdateLock> getLockedIsolates() {
		// This is the live key view of the map, not a copy, and it changes as locks are added and
		// removed.
		return lockThreadMap.keySet();
	}
}

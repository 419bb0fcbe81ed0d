package com.melvetor.ren.hibernate.aop.isolatemutex;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

/**
 * Object encapsulating the information necessary to implement an 
 * isolate update-locking system based on semaphores (acts as a mutex).
 */
public class IsolateUpdateLock implements Comparable<IsolateUpdateLock> {
	private static final Logger LOG = Logger.getLogger(IsolateUpdateLock.class.getName());

	
	/**
	 * Special value used to denote that the isolate's latest version
	 * is to be used for this isolate.
	 */
	private static final int LATEST_VERSION = -1;

	/**
	 * Special value used to denote that the isolate this particular
	 * lock is associated with has been deleted.
	 */
	private static final int DELETED_VERSION = -2;

	/** id of the isolate represented by the lock */
	private final long id;
	
	/**
	 * If -1, latest version to be selected for use by the transaction.
	 * If -2, isolate has been deleted (within this transaction).
	 */
	private int version = LATEST_VERSION;

	/** Fair semaphore (mutex) represented by the lock */
	private final Semaphore mutex = new Semaphore(1, true);
	
	/**
	 * @param isolateId database id of the isolate object applicable to the lock.
	 *                     Will use latest version of the isolate.
	 */
	public IsolateUpdateLock(long isolateId) {
		this.id = isolateId;
	}

	/**
	 * @param isolateId database id of the isolate object applicable to the lock.
	 * @param isolateVersion version of isolate to be used.
	 */
	public IsolateUpdateLock(long isolateId, int isolateVersion) {
		this.id = isolateId;
		this.version = isolateVersion;
	}

	/**
	 * Indicate that the isolate has been deleted in the current
	 * transaction.
	 */
	public void markDeleted() {
		version = DELETED_VERSION;
	}

	/**
	 * @param newVersion version to indicate for the updated isolate.
	 */
	public void markUpdated(int newVersion) {
		this.version = newVersion;
	}

	/**
	 * @return whether the isolate has been deleted
	 */
	public boolean isDeleted() {
		return version == DELETED_VERSION;
	}

	/**
	 * Used to establish a sorted order for the collection of isolate locks.
	 * @return -1 if the parameter that is greater than this
	 *         0 if this is equal to that
	 *         1 if this is greater than that
	 */
	public int compareTo(IsolateUpdateLock that) {
		// Ordering, equals and hashCode all use id alone, so locks with the same id and different
		// versions count as one element in sets and maps.
		if (this.getId() == that.getId()) {
			return 0;
		} else if (this.getId() < that.getId()) {
			return -1;
		} else {
			return 1;
		}
	}

	/**
	 * @return whether two isolate locks correspond to the same database object.
	 */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof IsolateUpdateLock)) {
			return false;
		}
		
		IsolateUpdateLock that = (IsolateUpdateLock)obj;
		return this.getId() == that.getId();
	}

	/**
	 * Hashcode based on equivalent hashcode of boxed database ID.
	 */
	@Override
	public int hashCode() {
		// Long.hashCode is (int)(id ^ (id >>> 32)); for example, id 5 gives 5. Equal ids always
		// give equal hashes.
		return new Long(getId()).hashCode();
	}

	public String toString() {
		return "Mutex " + getId() + ":" + version;
	}

	public long getId() {
		return id;
	}
	
	public int getVersion() {
		return version;
	}

	/**
	 * Acquires the mutex for the isolate lock, waiting up to 10 minutes.
	 */
	void acquire() {
		try {
			LOG.finest("Attempting to acquire semaphore " + mutex.toString());
			// tryAcquire with a timeout honours the fair setting, so waiters get the permit in
			// arrival order. After 10 minutes the IllegalStateException thrown here makes lock()
			// release what the thread already registered.
			if (!mutex.tryAcquire(10, TimeUnit.MINUTES)) {
				LOG.warning(
				  "Could not acquire lock for isolate " + getId() + 
			      " after 10 minutes--giving up");
				throw new IllegalStateException(
				  "Could not acquire lock for isolate " + getId() + 
				  " after 10 minutes--giving up");
			}
			LOG.finest("Acquired semaphore " + mutex.toString());
		} catch (InterruptedException e) {
			// An interrupt is turned into the same IllegalStateException, so it follows the same
			// release path in lock().
			throw new IllegalStateException(
			  "Interrupted trying to acquire lock for isolate " + getId() + 
			  " using semaphore " + mutex + "--giving up");
		}
	}

	/**
	 * Releases the associated semaphore.
	 */
	void release() {
		LOG.finest("Releasing semaphore " + mutex.toString());
		// Semaphore permits have no owner, so this adds a permit whichever thread calls it.
		mutex.release();
		LOG.finest("Released semaphore " + mutex.toString());
	}

	/**
	 * @return whether this lock is locked
	 */
	boolean isLocked() {
		return mutex.availablePermits() == 0;
	}
}

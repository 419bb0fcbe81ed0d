/*
 * Wraps a pepito user transaction that begins in the constructor. committed records whether
 * commit() returned normally, so that rollbackIfNotCommitted, called from a finally block, undoes
 * only work that was not committed.
 */
package com.melvetor.ren.share.pepito;

import fr.melvetor.pepito.fwk.cs.persistence.TransactionManager;
import fr.melvetor.pepito.fwk.cs.persistence.UserTransaction;

/**
 * A pepito transaction begun as soon as it is created. The usual pattern is: create, work, commit(),
 * and rollbackIfNotCommitted() in a finally block, so a failure before the commit undoes the work.
 */
public class RenTransaction {

	/**
	 * The transaction is obtained for this object and begun before the constructor returns.
	 */
	private final UserTransaction transaction;

	/**
	 * This is set only after commit() returns, so it stays false if the commit throws.
	 */
	private boolean committed;

	public RenTransaction() {
		transaction = TransactionManager.getUserTransaction(this);
		transaction.begin();
	}

	public void commit() {
		transaction.commit();
		// If the commit throws, this line is skipped; a later rollbackIfNotCommitted then still
		// rolls back while the transaction is open.
		committed = true;
	}

	/**
	 * Rolls back when commit() has not run (or failed); does nothing after a commit.
	 */
	public void rollbackIfNotCommitted() {
		// The isOpen check skips a transaction that has already ended, so calling this twice, or
		// after a failed commit that closed the transaction, does not roll back again.
		if (!committed && transaction.isOpen()) {
			transaction.rollback();
		}
	}
}

/*
 * Pairs a Spring transaction status with the Hibernate session it belongs to, so a caller can work
 * on the session and later hand the pair back to end the transaction.
 */
package com.melvetor.ren.hibernate.util;

import org.hibernate.Session;
import org.springframework.transaction.TransactionStatus;

/**
 * A session together with the Spring transaction opened for it by
 * {@link HibernateUtil#createSessionAndTransaction()}.
 */
public class HibernateSessionTransactionContainer {

	private final TransactionStatus status;

	private final Session currentSession;

	public HibernateSessionTransactionContainer(TransactionStatus status, Session currentSession) {
		this.status = status;
		this.currentSession = currentSession;
	}

	public TransactionStatus getStatus() {
		return status;
	}

	public Session getCurrentSession() {
		return currentSession;
	}

	/**
	 * Marks the transaction so that closing it rolls it back.
	 */
	public void setRollbackOnly() {
		// Only marks the status; the rollback itself happens when
		// HibernateUtil.closeSessionAndTransaction ends it.
		status.setRollbackOnly();
	}
}

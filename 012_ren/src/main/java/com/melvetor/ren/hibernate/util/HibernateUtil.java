/*
 * Holds the session factory and transaction manager in static fields filled through instance
 * setters, and offers static access to the current session plus a pair of calls that open and end
 * a programmatic transaction. createSessionAndTransaction must come before
 * closeSessionAndTransaction with the container it returned, and both lookups fail with
 * IllegalStateException while the field they need is unset.
 */
package com.melvetor.ren.hibernate.util;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.DefaultTransactionDefinition;

/**
 * Gives the data access code the Hibernate session bound to the current Spring transaction.
 * The session factory and the transaction manager are set once by the Spring context (this class
 * is declared there as a bean); the accessors are static so DAOs and background tasks reach them
 * without wiring.
 */
public class HibernateUtil {

	private static SessionFactory sessionFactory;

	private static PlatformTransactionManager transactionManager;

	public void setSessionFactory(SessionFactory factory) {
		// An instance setter writes a static field, so the last configured instance applies to
		// every caller in the class loader.
		sessionFactory = factory;
	}

	public void setTransactionManager(PlatformTransactionManager manager) {
		transactionManager = manager;
	}

	public static SessionFactory getSessionFactory() {
		if (sessionFactory == null) {
			throw new IllegalStateException("No Hibernate session factory has been configured");
		}
		return sessionFactory;
	}

	/**
	 * @return the session of the transaction open on this thread (Spring binds it)
	 */
	public static Session getCurrentSession() {
		return getSessionFactory().getCurrentSession();
	}

	/**
	 * Opens a transaction (or joins the one already open on this thread) for work done outside a
	 * transactional service, e.g. by background tasks. The container must be handed back to
	 * {@link #closeSessionAndTransaction(HibernateSessionTransactionContainer)}.
	 */
	public static HibernateSessionTransactionContainer createSessionAndTransaction() {
		if (transactionManager == null) {
			throw new IllegalStateException("No transaction manager has been configured");
		}
		DefaultTransactionDefinition definition = new DefaultTransactionDefinition(
				TransactionDefinition.PROPAGATION_REQUIRED);
		TransactionStatus status = transactionManager.getTransaction(definition);
		// The session is fetched after getTransaction, so it is the one bound to the transaction
		// just opened or joined.
		return new HibernateSessionTransactionContainer(status, getCurrentSession());
	}

	/**
	 * Ends the transaction of the container: rolled back when it was marked rollback-only,
	 * committed otherwise. A joined transaction is only marked, its owner ends it.
	 */
	public static void closeSessionAndTransaction(HibernateSessionTransactionContainer container) {
		if (container == null) {
			return;
		}
		TransactionStatus status = container.getStatus();
		// An already completed status is ignored, so handing the same container back twice does
		// nothing the second time; Spring would throw on committing or rolling back a completed
		// status.
		if (status.isCompleted()) {
			return;
		}
		// Rollback-only can come from setRollbackOnly on the container or from other work on the
		// same joined transaction.
		if (status.isRollbackOnly()) {
			transactionManager.rollback(status);
		} else {
			transactionManager.commit(status);
		}
	}
}

package com.melvetor.ren.ds.dataonlyupdate;

import com.melvetor.dou.DataOnlyUpdateStepException;
import com.melvetor.dou.UpdateStep;
import com.melvetor.ren.common.value.messaging.MessageService;
import com.melvetor.ren.hibernate.util.HibernateUtil;

import java.io.File;
import java.util.Map;

import org.hibernate.SQLQuery;
import org.hibernate.Session;

/**
 * Convenience <code>UpdateStep</code> abstract class for executing a series of SQL queries.
 * 
 * Implementation simply needs to make use of the {@link #getQueries} operation and make that set of queries available.
 */
public abstract class AbstractSQLQueryExecutor implements UpdateStep {
	/**
	 * {@inheritDoc}
	 * 
	 * Realization of the behavior of this abstract step is to simply execute a set of SQL statements.
	 */
	@Override
	public void performUpdate(File updateFile, MessageService messageService,
			Map<String, Object> stepProperties,
			Map<String, Object> stepResult) throws DataOnlyUpdateStepException {
		try {
			// Every statement runs on the current Hibernate session. No transaction is begun,
			// committed or rolled back here.
			Session currentSession = HibernateUtil.getCurrentSession();
			String [] sqlQueries = getQueries();
			// A null array means there is nothing to run. Statements run in array order, and the
			// first failure stops the rest without undoing earlier ones.
			if (sqlQueries != null) {
				for (String sqlQueryString : sqlQueries) {
					SQLQuery query = currentSession.createSQLQuery(sqlQueryString);
					query.executeUpdate();				
				}
			}
		} catch (Exception exc) {
				throw new DataOnlyUpdateStepException(exc);
		}
	}
	
	/**
	 * This method should make the queries intended to be executed available.
	 * @return the SQL statements to execute, or null if there are none
	 */
	protected abstract String [] getQueries();
}

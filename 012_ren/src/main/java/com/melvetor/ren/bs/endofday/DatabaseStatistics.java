package com.melvetor.ren.bs.endofday;

import com.melvetor.ren.hibernate.util.HibernateUtil;

import java.util.List;

import org.hibernate.Query;

/**
 * DatabaseStatistics is responsible for providing statistics about a Database (eg number of isolates
 * stored in the database).
 *
 *
 */
public class DatabaseStatistics {

	
	public DatabaseStatistics() {}
	
	/**
	 * Get total number of active isolates 
	 * 
	 * @return
	 */
	public long getActiveIsolateCount() {
		return getCount("DBStatistics.getActiveIsolateCount");
	}
	
	/**
	 * Get total number of active QC isolates.
	 * 
	 * @return
	 */
	public long getActiveIsolateQCCount() {
		return getCount("DBStatistics.getActiveIsolateQCCount");
	}
	
	/**
	 * Get total number of inactive isolates.
	 * 
	 * @return
	 */
	public long getInactiveIsolateCount() {
		return getCount("DBStatistics.getInactiveIsolateCount");
	}

	/**
	 * Get total number of inactive QC isolates.
	 * 
	 * @return
	 */
	public long getInactiveIsolateQCCount() {
		return getCount("DBStatistics.getInactiveIsolateQCCount");
	}
	
	/**
	 * Get table row count for all tables.
	 * 
	 * @return
	 */
	public List getTableRowCount() {
		// Runs against the caller's current session, so a session must already be open.
		Query namedQuery = HibernateUtil.getCurrentSession().getNamedQuery("DBStatistics.getTableRowCount");
		return namedQuery.list();
	}
	
	/**
	 * Helper to get isolate count using the named query specified.
	 * 
	 * @param queryName
	 * @return
	 */
	protected long getCount(String queryName) {
		// The named query must return exactly one Long. A null result fails when unboxed by
		// longValue.
		Query namedQuery = HibernateUtil.getCurrentSession().getNamedQuery(queryName);
		return ((Long)namedQuery.uniqueResult()).longValue();		
	}
}

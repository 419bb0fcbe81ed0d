/*
 * Opens a Hibernate session and transaction, builds two text reports from DatabaseStatistics and
 * logs each at WARNING level, then closes the session in a finally block. The isolate report holds
 * four counts, each from a named query that must return one Long. The general report has one line
 * per row of the table-row-count query. Both reports read through HibernateUtil.getCurrentSession,
 * so they depend on the session that execute opens first.
 */
package com.melvetor.ren.bs.endofday;

import com.melvetor.ren.hibernate.util.HibernateSessionTransactionContainer;
import com.melvetor.ren.hibernate.util.HibernateUtil;

import java.util.Iterator;
import java.util.logging.Logger;

/**
 * This task is responsible for providing statistics about a Database (eg number
 * of isolates stored in the database).
 * 
 * 
 */
public class DatabaseStatisticsTask extends EndOfDayTask {

	protected static final Logger logger = Logger
			.getLogger(DatabaseStatisticsTask.class.getName());

	/**
	 * Execute the overall batch task.
	 */
	public void execute() throws Exception {

		// Created before the try, so if opening fails there is no container for the finally block
		// to close.
		HibernateSessionTransactionContainer container = HibernateUtil
				.createSessionAndTransaction();
		try {
			logger.warning(generateIsolateStatistics(new DatabaseStatistics())
					.toString());
			logger.warning(generateGeneralStatistics(new DatabaseStatistics())
					.toString());
		} finally {
			// Runs even when a query throws, so the session is released before the exception
			// propagates.
			HibernateUtil.closeSessionAndTransaction(container);
		}
	}

	/**
	 * Generate isolate specific statistics
	 * 
	 * @param statistics
	 * @return StringBuffer
	 */
	protected StringBuffer generateIsolateStatistics(
			DatabaseStatistics statistics) {

		// Each count gets one tab-indented line, e.g. "\t Active Isolates      = 1200".
		StringBuffer buffer = new StringBuffer(); 
		buffer.append("Isolate Database Statistics: \n");
		buffer.append("\t Active Isolates      = "
				+ statistics.getActiveIsolateCount() + "\n");
		buffer.append("\t Active QC Isolates   = "
				+ statistics.getActiveIsolateQCCount() + "\n");
		buffer.append("\t Inactive Isolates    = "
				+ statistics.getInactiveIsolateCount() + "\n");
		buffer.append("\t Inactive QC Isolates = "
				+ statistics.getInactiveIsolateQCCount() + "\n");
		return buffer;
	}

	/**
	 * Generate general statistics
	 * 
	 * @param statistics
	 * @return StringBuffer
	 */
	private StringBuffer generateGeneralStatistics(DatabaseStatistics statistics) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("General Database Statistics: \n");
		for (Iterator iter = statistics.getTableRowCount().iterator(); iter
				.hasNext();) {
			// Each row is an Object[] holding a label and a Float count; longValue drops the
			// fraction, so a count of 1523.0 prints as "\tT = 1523".
			Object[] info = (Object[]) iter.next();
			buffer.append("\t" + info[0] + " = "
					+ ((Float) info[1]).longValue() + "\n");
		}
		return buffer;
	}

}

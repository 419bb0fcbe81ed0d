/*
 * Rebuilds the indexes of every table in the current PostgreSQL schema through the JDBC connection
 * of the current Hibernate session. reindexDatabase collects all table names from pg_tables into a
 * list, then issues one REINDEX TABLE per name on the same connection. Any HibernateException
 * raised along the way becomes a DataAccessException.
 */
package com.melvetor.ren.offload.dataaccess;

import com.melvetor.common.exception.RuntimeSystemException;
import com.melvetor.ren.hibernate.util.HibernateUtil;
import com.melvetor.ren.offload.dataaccess.exceptions.DataAccessException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.hibernate.HibernateException;

/**
 * Maintenance of the database of the application.
 */
public final class DatabaseUtilities {

	private DatabaseUtilities() {
	}

	/**
	 * Rebuilds the indexes of every table of the current schema, table by table (which a
	 * transaction allows), through the current session.
	 * 
	 * @throws DataAccessException if the database refuses
	 */
	public static void reindexDatabase() throws DataAccessException {
		try {
			HibernateUtil.getCurrentSession().doWork(connection -> {
				// All names are read and the result set is closed before any REINDEX runs, so no
				// statement is issued while the query cursor on this connection is still open.
				List<String> tables = new ArrayList<String>();
				try (Statement statement = connection.createStatement();
						ResultSet rs = statement.executeQuery("select tablename from pg_tables where schemaname = current_schema()")) {
					while (rs.next()) {
						tables.add(rs.getString(1));
					}
				}
				for (String table : tables) {
					try (Statement statement = connection.createStatement()) {
						// The name is quoted and its double quotes are doubled, so my"tab becomes
						// "my""tab" and a mixed-case name keeps its case.
						statement.execute("REINDEX TABLE \"" + table.replace("\"", "\"\"") + "\"");
					}
				}
			});
		} catch (HibernateException e) {
			throw new DataAccessException("Cannot reindex the database", RuntimeSystemException.INTERNAL_ERROR_MESSAGE, e);
		}
	}
}

/*
 * Loads pipe-separated knowledge base data into database tables in one pass, driven by three class
 * path configurations that each subclass names. load reads every configuration and the whole data
 * file into memory first, then drops the listed foreign keys, optionally empties the tables, loads
 * each configured table that has data and finally adds the foreign keys back. readDataFile hands
 * over a map from lower-case table name to a list whose first entry is the column line, or null
 * meaning the table's first columns in metadata order. loadTable turns each such section into
 * prepared INSERT and, for update tables, UPDATE statements typed from the JDBC column metadata.
 */
package com.melvetor.vitek.kb.loader;

import com.melvetor.ren.common.value.messaging.MessageService;
import com.melvetor.ren.hibernate.util.HibernateUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Logger;

import org.hibernate.HibernateException;

/**
 * Loads a knowledge base data file into the tables of a database schema.
 * <p>
 * The data is UTF-8 text, one row a line with its values separated by '|' (an empty value is
 * NULL). It is either one file made of table sections (a line "[table]", a line with the column
 * names, then the rows), or a directory or zip file holding one file a table, named after it
 * ("table.dat"), whose rows give the values of the table's first columns in their order (the
 * others keep their default). Three class path resources, named by the subclass, drive the load (one entry a line,
 * '#' starts a comment):
 * <ul>
 * <li>the insert configuration: the tables to load, in load order; their rows are inserted;</li>
 * <li>the update configuration: tables whose rows replace the row of the same key (the first
 * column) when there is one, and are inserted otherwise;</li>
 * <li>the foreign key configuration: "table|constraint|definition" of the foreign keys dropped
 * during the load and restored after it.</li>
 * </ul>
 * Sections of tables named by neither configuration are skipped.
 */
public abstract class BaseLoader {

	private static final Logger logger = Logger.getLogger(BaseLoader.class.getName());

	/**
	 * A regular expression, because String.split takes one; a bare "|" would be an empty
	 * alternation and split between every character.
	 */
	private static final String VALUE_SEPARATOR = "\\|";

	/** @return the class path resource of the insert configuration */
	protected abstract String getInsertConfig();

	/** @return the class path resource of the update configuration */
	protected abstract String getUpdateConfig();

	/** @return the class path resource of the foreign key configuration */
	protected abstract String getForeignKeyConfig();

	/** @return the schema of the tables */
	protected abstract String getSchema();

	/**
	 * Empties the tables of the knowledge base before a load with the delete flag.
	 */
	protected abstract void deleteAllTables(Connection conn, DatabaseMetaData meta) throws SQLException;

	/** Tells the load starts. */
	protected abstract void sendStartMessage(MessageService messageService);

	/** Tells the load ended. */
	protected abstract void sendEndMessage(MessageService messageService);

	/**
	 * Loads the file through the connection of the current session, without emptying the tables
	 * first.
	 * 
	 * @param inputFile the data file
	 * @param messageService where to tell the progress, may be null
	 * @throws Exception if the file cannot be read or the database refuses it
	 */
	public void load(File inputFile, MessageService messageService) throws Exception {
		// The lambda given to doWork may throw only SQLException, so an IOException is parked in
		// this one-slot array and rethrown once the work returns.
		final Exception[] failure = new Exception[1];
		try {
			HibernateUtil.getCurrentSession().doWork(connection -> {
				try {
					// Passes false for the delete flag, so this entry point only adds and replaces
					// rows, and it does not commit.
					load(inputFile, connection, false, messageService);
				} catch (IOException e) {
					failure[0] = e;
				}
			});
		} catch (HibernateException e) {
			// When the HibernateException's cause is an SQLException, that cause is rethrown
			// instead, so callers see the same exception type as from the connection-based load.
			throw e.getCause() instanceof SQLException ? (SQLException) e.getCause() : e;
		}
		if (failure[0] != null) {
			throw failure[0];
		}
	}

	/**
	 * Loads the file through the connection; the caller commits.
	 * 
	 * @param inputFile the data file
	 * @param conn the connection
	 * @param deleteFlag whether to empty the tables first
	 * @param messageService where to tell the progress, may be null
	 * @throws IOException if the file or a configuration cannot be read
	 * @throws SQLException if the database refuses the data
	 */
	public void load(File inputFile, Connection conn, boolean deleteFlag, MessageService messageService) throws IOException,
			SQLException {
		sendStartMessage(messageService);
		// Every configuration and the whole data file are read before the first statement runs, so
		// a missing resource or a malformed file fails with the database untouched.
		List<String> insertTables = readConfig(getInsertConfig());
		List<String> updateTables = readConfig(getUpdateConfig());
		List<ForeignKey> foreignKeys = readForeignKeys(getForeignKeyConfig());
		Map<String, List<String[]>> sections = readDataFile(inputFile);

		// Foreign keys are dropped before any delete or insert, so rows can be removed and added
		// in any table order; they come back only at the end.
		dropConstraints(conn, foreignKeys);
		if (deleteFlag) {
			deleteAllTables(conn, conn.getMetaData());
		}
		// Load order is the insert tables as listed, then the update-only tables appended; a table
		// in both lists is loaded once, at its insert position, in update mode. Example: insert
		// [a, b] and update [b, c] give a (insert), b (update), c (update).
		List<String> tables = new ArrayList<String>(insertTables);
		for (String table : updateTables) {
			if (!tables.contains(table)) {
				tables.add(table);
			}
		}
		for (String table : tables) {
			// Section keys are lower case, so the configured name is lowered to match; any schema
			// prefix stays part of the lookup key.
			List<String[]> rows = sections.get(table.toLowerCase(Locale.ROOT));
			// A size below 2 means a column line or null marker with no data rows, or no section
			// at all; such tables are skipped without a log line.
			if (rows == null || rows.size() < 2) {
				continue;
			}
			int count = loadTable(conn, table, rows, updateTables.contains(table));
			logger.info("Loaded " + count + " rows into " + table);
		}
		// Reached only when every table loaded; an exception earlier leaves the constraints
		// dropped on this connection until the caller's rollback or commit.
		restoreConstraints(conn, foreignKeys);
		sendEndMessage(messageService);
	}

	/**
	 * Adds back the foreign keys dropped for the load.
	 * 
	 * @param conn the connection
	 * @param foreignKeyList the foreign keys
	 * @throws SQLException if one cannot be added (the data breaks it)
	 */
	protected void restoreConstraints(Connection conn, List<ForeignKey> foreignKeyList) throws SQLException {
		// A null list restores nothing.
		if (foreignKeyList == null) {
			return;
		}
		for (ForeignKey foreignKey : foreignKeyList) {
			try (Statement statement = conn.createStatement()) {
				// The constraint is re-added with its configured definition text verbatim; if
				// loaded rows violate it, the ALTER fails and the SQLException stops the remaining
				// restores.
				statement.execute("ALTER TABLE " + qualified(foreignKey.getTable()) + " ADD CONSTRAINT " + foreignKey.getName() + " "
						+ foreignKey.getDefinition());
			}
		}
	}

	private void dropConstraints(Connection conn, List<ForeignKey> foreignKeys) throws SQLException {
		for (ForeignKey foreignKey : foreignKeys) {
			try (Statement statement = conn.createStatement()) {
				// IF EXISTS lets a load run when a constraint is already gone, for instance after
				// an earlier load that stopped before restoring.
				statement.execute("ALTER TABLE " + qualified(foreignKey.getTable()) + " DROP CONSTRAINT IF EXISTS " + foreignKey.getName());
			}
		}
	}

	private int loadTable(Connection conn, String table, List<String[]> rows, boolean update) throws SQLException {
		// Column types, keyed by lower-case name in ordinal order, serve both to bind values and,
		// for files without a column line, to pick the column names.
		Map<String, Integer> types = getColumnTypes(conn, table);
		String[] columns = rows.get(0);
		// A null column line marks a per-table file. Example: a table with columns id, name, code,
		// note and a first row "7|Amp|" (three values) loads into id, name and code, and note
		// keeps its default; later rows use the same columns whatever their length.
		if (columns == null) {
			// the first columns of the table, as many as the first row has values
			columns = java.util.Arrays.copyOf(types.keySet().toArray(new String[types.size()]),
					Math.min(types.size(), rows.size() > 1 ? rows.get(1).length : 0));
		}
		StringBuilder insert = new StringBuilder("INSERT INTO ").append(qualified(table)).append(" (");
		StringBuilder values = new StringBuilder();
		StringBuilder set = new StringBuilder();
		for (int i = 0; i < columns.length; i++) {
			insert.append(i > 0 ? ", " : "").append(columns[i]);
			values.append(i > 0 ? ", " : "").append('?');
			// a table of its key alone gets the key set to itself, so a known row is kept
			if (i > 0 || columns.length == 1) {
				set.append(set.length() > 0 ? ", " : "").append(columns[i]).append(" = ?");
			}
		}
		insert.append(") VALUES (").append(values).append(')');
		// Example: columns id, a, b give "UPDATE s.t SET a = ?, b = ? WHERE id = ?"; a lone column
		// id gives "SET id = ? WHERE id = ?".
		String updateSql = "UPDATE " + qualified(table) + " SET " + set + " WHERE " + columns[0] + " = ?";
		int count = 0;
		try (PreparedStatement insertStatement = conn.prepareStatement(insert.toString());
				PreparedStatement updateStatement = update ? conn.prepareStatement(updateSql) : null) {
			for (String[] row : rows.subList(1, rows.size())) {
				int updated = 0;
				if (updateStatement != null) {
					// Parameter positions shift by first: for id, a, b, a is bound at 1, b at 2
					// and id at 3; for a lone id, it is bound at 1 and again at 2.
					int first = columns.length == 1 ? 0 : 1;
					for (int i = first; i < columns.length; i++) {
						bind(updateStatement, i + 1 - first, value(row, i), types.get(columns[i].toLowerCase(Locale.ROOT)));
					}
					bind(updateStatement, columns.length + 1 - first, value(row, 0), types.get(columns[0].toLowerCase(Locale.ROOT)));
					updated = updateStatement.executeUpdate();
				}
				// A row of an update table that matched no key falls through to the INSERT; a key
				// matching several rows updates them all and inserts nothing.
				if (updated == 0) {
					for (int i = 0; i < columns.length; i++) {
						bind(insertStatement, i + 1, value(row, i), types.get(columns[i].toLowerCase(Locale.ROOT)));
					}
					insertStatement.executeUpdate();
				}
				// The count covers updated and inserted rows alike, so the log line does not tell
				// them apart.
				count++;
			}
		}
		return count;
	}

	private static String value(String[] row, int index) {
		// Example: the row "1||x" splits into ["1", "", "x"]; index 1 is empty and index 5 lies
		// past the end, so both become SQL NULL. Values are not trimmed, so " " is bound as a
		// space.
		return index < row.length && row[index].length() > 0 ? row[index] : null;
	}

	private static void bind(PreparedStatement statement, int index, String value, Integer sqlType) throws SQLException {
		// A column name not found in the metadata falls back to VARCHAR binding; setObject with
		// the target type leaves the conversion from text to the driver.
		int type = sqlType == null ? java.sql.Types.VARCHAR : sqlType.intValue();
		if (value == null) {
			statement.setNull(index, type);
		} else {
			statement.setObject(index, value, type);
		}
	}

	private Map<String, Integer> getColumnTypes(Connection conn, String table) throws SQLException {
		Map<String, Integer> types = new LinkedHashMap<String, Integer>();
		// "s.t" splits into schema s and table t, and a plain name uses getSchema(). Only the
		// table part is lowered, to match lower-case catalogue names; a null schema leaves the
		// metadata search unrestricted by schema.
		String[] name = table.contains(".") ? table.split("\\.", 2) : new String[] { getSchema(), table };
		try (ResultSet rs = conn.getMetaData().getColumns(null, name[0], name[1].toLowerCase(Locale.ROOT), null)) {
			while (rs.next()) {
				// JDBC orders getColumns rows by ordinal position, and the LinkedHashMap keeps
				// that order for sections that have no column line.
				types.put(rs.getString("COLUMN_NAME").toLowerCase(Locale.ROOT), Integer.valueOf(rs.getInt("DATA_TYPE")));
			}
		}
		return types;
	}

	private String qualified(String table) {
		// Names already holding a dot, and every name when the schema is null, are used as given.
		return table.contains(".") || getSchema() == null ? table : getSchema() + "." + table;
	}

	/**
	 * The sections of the data by table (lower case): the column line (null for all the columns in
	 * their order), then the rows.
	 */
	private static Map<String, List<String[]>> readDataFile(File inputFile) throws IOException {
		Map<String, List<String[]>> sections = new LinkedHashMap<String, List<String[]>>();
		if (inputFile.isDirectory()) {
			File[] files = inputFile.listFiles();
			// Sorting by path makes the read order repeatable; when two files strip to the same
			// table name, such as "drug.dat" and "drug.txt", the later one in sorted order
			// replaces the earlier.
			java.util.Arrays.sort(files);
			for (File file : files) {
				if (file.isFile()) {
					try (InputStream in = new FileInputStream(file)) {
						readTableFile(file.getName(), in, sections);
					}
				}
			}
			return sections;
		}
		// Reached for a path that is neither a directory nor a regular file, for example one that
		// does not exist.
		if (!inputFile.isFile()) {
			throw new java.io.FileNotFoundException("No data file " + inputFile);
		}
		if (isZip(inputFile)) {
			try (java.util.zip.ZipFile zip = new java.util.zip.ZipFile(inputFile)) {
				// Entry names include folder paths; readTableFile keeps only the last component.
				for (java.util.zip.ZipEntry entry : java.util.Collections.list(zip.entries())) {
					if (!entry.isDirectory()) {
						try (InputStream in = zip.getInputStream(entry)) {
							readTableFile(entry.getName(), in, sections);
						}
					}
				}
			}
			return sections;
		}
		List<String[]> current = null;
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(inputFile), StandardCharsets.UTF_8))) {
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				// Blank lines are skipped anywhere, so a row whose only value is empty cannot be
				// written.
				if (line.trim().length() == 0) {
					continue;
				}
				// A header needs a leading "[" and a trailing "]" after trimming; the name inside
				// is trimmed and lowered, so "[ Drug ]" becomes "drug". A repeated header starts a
				// fresh list that replaces the earlier section.
				if (line.startsWith("[") && line.trim().endsWith("]")) {
					current = new ArrayList<String[]>();
					sections.put(line.trim().substring(1, line.trim().length() - 1).trim().toLowerCase(Locale.ROOT), current);
				} else if (current == null) {
					throw new IOException("Data before the first table section in " + inputFile);
				} else {
					// The limit -1 keeps trailing empty values: "5|a|" gives three values, and the
					// last is read as NULL. The first line after a header is stored the same way
					// and serves as the column names.
					current.add(line.split(VALUE_SEPARATOR, -1));
				}
			}
		}
		return sections;
	}

	private static boolean isZip(File file) throws IOException {
		try (InputStream in = new FileInputStream(file)) {
			// Zip archives start with the bytes "PK"; any other file, including one shorter than
			// two bytes (read returns -1), is parsed as sectioned text.
			return in.read() == 'P' && in.read() == 'K';
		}
	}

	/** Reads the file of one table, named "table" or "table.ext", possibly within folders. */
	private static void readTableFile(String name, InputStream in, Map<String, List<String[]>> sections) throws IOException {
		// Example: "kb/drug.dat" gives "drug" and "a.b.dat" gives "a" (cut at the first dot);
		// ".dat" keeps its full name because a dot at index 0 is not cut.
		String table = name.substring(name.lastIndexOf('/') + 1);
		table = (table.indexOf('.') > 0 ? table.substring(0, table.indexOf('.')) : table).toLowerCase(Locale.ROOT);
		List<String[]> rows = new ArrayList<String[]>();
		// The leading null stands in for the column line, telling loadTable to take the table's
		// first columns in metadata order.
		rows.add(null);
		// The reader is not closed here; the caller's try-with-resources closes the stream it
		// opened.
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
		for (String line = reader.readLine(); line != null; line = reader.readLine()) {
			if (line.trim().length() > 0) {
				rows.add(line.split(VALUE_SEPARATOR, -1));
			}
		}
		sections.put(table, rows);
	}

	/** The entries of a configuration resource (one a line, comments and blank lines left out). */
	protected List<String> readConfig(String resource) throws IOException {
		List<String> entries = new ArrayList<String>();
		// getResourceAsStream on the runtime class resolves a relative name against that
		// subclass's package, so each subclass finds its configuration files beside itself.
		InputStream in = getClass().getResourceAsStream(resource);
		if (in == null) {
			throw new IOException("No loader configuration " + resource);
		}
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				// A '#' anywhere cuts off the rest of the line, so entries cannot contain '#'.
				int comment = line.indexOf('#');
				String entry = (comment < 0 ? line : line.substring(0, comment)).trim();
				if (entry.length() > 0) {
					entries.add(entry);
				}
			}
		}
		return entries;
	}

	private List<ForeignKey> readForeignKeys(String resource) throws IOException {
		List<ForeignKey> foreignKeys = new ArrayList<ForeignKey>();
		for (String entry : readConfig(resource)) {
			// The limit 3 lets the definition itself contain '|': "t|fk_t|FOREIGN KEY (a)
			// REFERENCES u (id)" gives table t, name fk_t and the definition.
			String[] parts = entry.split(VALUE_SEPARATOR, 3);
			if (parts.length != 3) {
				throw new IOException("Bad foreign key entry in " + resource + ": " + entry);
			}
			foreignKeys.add(new ForeignKey(parts[0].trim(), parts[1].trim(), parts[2].trim()));
		}
		return foreignKeys;
	}
}

/*
 * Binds the shared loader to the BioART knowledge base and also runs as a stand-alone program.
 * main opens its own PostgreSQL connection, with auto-commit off, through ConnectionFactory. It
 * runs the connection-based load with no message service and commits once the whole load,
 * including restoring the foreign keys, has succeeded. Otherwise the class names its configuration
 * resources and schema public, empties the insert tables in reverse load order and sends no
 * messages.
 */
package com.melvetor.vitek.kb.loader;

import com.melvetor.ren.common.value.messaging.MessageService;

import java.io.IOException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Loads the rule engine (BioART) knowledge base (schema public) from its data file. Its tables are listed by the
 * resources BioARTLoader.config, BioARTLoaderUpdater.config and BioARTLoaderForeignKey.config beside this class.
 */
public class BioARTLoader extends BaseLoader {

	/**
	 * Loads a data file into a database, then commits.
	 * 
	 * @param args the data file, the user, the password, the database name, the port, and
	 *            optionally "delete" to empty the tables first
	 * @throws IOException if the file or a configuration cannot be read
	 * @throws SQLException if the database refuses the data
	 */
	public static void main(String[] args) throws IOException, SQLException {
		if (args.length < 5) {
			throw new IllegalArgumentException("BioARTLoader usage: fileName userid password dbname port [delete]");
		}
		// A sixth argument other than "delete", in any letter case, is ignored, and so is every
		// argument after it.
		boolean deleteFlag = args.length > 5 && "delete".equalsIgnoreCase(args[5]);
		try (Connection conn = ConnectionFactory.createConnection(args[1], args[2], args[3], args[4])) {
			new BioARTLoader().load(new java.io.File(args[0]), conn, deleteFlag, null);
			// The only commit: an exception from load skips it, and the try-with-resources closes
			// the connection without any commit here.
			conn.commit();
		}
	}

	@Override
	protected String getInsertConfig() {
		return "BioARTLoader.config";
	}

	@Override
	protected String getUpdateConfig() {
		return "BioARTLoaderUpdater.config";
	}

	@Override
	protected String getForeignKeyConfig() {
		return "BioARTLoaderForeignKey.config";
	}

	@Override
	protected String getSchema() {
		return "public";
	}

	/**
	 * Empties the tables of the insert configuration, last loaded first.
	 */
	@Override
	protected void deleteAllTables(Connection conn, DatabaseMetaData meta) throws SQLException {
		try {
			java.util.List<String> tables = readConfig(getInsertConfig());
			// Reverse order empties tables listed later before those listed earlier.
			for (int i = tables.size() - 1; i >= 0; i--) {
				try (Statement statement = conn.createStatement()) {
					statement.execute("DELETE FROM " + getSchema() + "." + tables.get(i));
				}
			}
		} catch (java.io.IOException e) {
			throw new SQLException(e);
		}
	}

	@Override
	protected void sendStartMessage(MessageService messageService) {
		// nothing to tell
	}

	@Override
	protected void sendEndMessage(MessageService messageService) {
		// nothing to tell
	}
}

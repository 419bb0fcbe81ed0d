// Stand-in for the ID loader of the knowledge base loaders (com.melvetor.vitek.kb.loader.id): the
// tables come from the resources IDKBLoader.config, IDKBLoaderUpdater.config and IDKBLoaderForeignKey.config.
package com.melvetor.vitek.kb.loader.id;

import com.melvetor.ren.common.value.messaging.MessageService;
import com.melvetor.vitek.kb.loader.BaseLoader;
import com.melvetor.vitek.kb.loader.ConnectionFactory;

import java.io.File;

import java.io.IOException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

/**
 * Loads the ID data of the knowledge base (schema idkb).
 */
public class IDKBLoader extends BaseLoader {

	/** The loader {@link #run(String[])} uses; a subclass's main puts its own instance here first. */
	protected static IDKBLoader theInstance = new IDKBLoader();

	/**
	 * Loads a data file into a database with {@link #theInstance}, then commits.
	 *
	 * @param args the data file, the user, the password, the database name, the port, and
	 *            optionally "delete" (or "true") to empty the tables first
	 * @throws IOException if the file or a configuration cannot be read
	 * @throws SQLException if the database refuses the data
	 */
	public static void run(String[] args) throws IOException, SQLException {
		if (args.length < 5) {
			throw new IllegalArgumentException("IDKBLoader usage: fileName userid password dbname port [delete]");
		}
		boolean deleteFlag = args.length > 5 && ("delete".equalsIgnoreCase(args[5]) || "true".equalsIgnoreCase(args[5]));
		try (Connection conn = ConnectionFactory.createConnection(args[1], args[2], args[3], args[4])) {
			theInstance.load(new File(args[0]), conn, deleteFlag, null);
			conn.commit();
		}
	}

	protected String getInsertConfig() {
		return "/com/melvetor/vitek/kb/loader/id/IDKBLoader.config";
	}

	protected String getUpdateConfig() {
		return "/com/melvetor/vitek/kb/loader/id/IDKBLoaderUpdater.config";
	}

	protected String getForeignKeyConfig() {
		return "/com/melvetor/vitek/kb/loader/id/IDKBLoaderForeignKey.config";
	}

	protected String getSchema() {
		return "idkb";
	}

	/** Empties the tables of the insert configuration, last loaded first. */
	protected void deleteAllTables(Connection conn, DatabaseMetaData meta) throws SQLException {
		try {
			List<String> tables = readConfig(getInsertConfig());
			for (int i = tables.size() - 1; i >= 0; i--) {
				try (Statement statement = conn.createStatement()) {
					statement.execute("DELETE FROM " + getSchema() + "." + tables.get(i));
				}
			}
		} catch (IOException e) {
			throw new SQLException(e);
		}
	}

	protected void sendStartMessage(MessageService messageService) {
		// nothing to tell
	}

	protected void sendEndMessage(MessageService messageService) {
		// nothing to tell
	}
}

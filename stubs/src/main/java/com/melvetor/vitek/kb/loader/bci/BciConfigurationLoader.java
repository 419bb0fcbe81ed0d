// Stand-in for the BCI configuration loader of the knowledge base loaders (com.melvetor.vitek.kb.loader.bci): the
// tables come from the resources BciConfigurationLoader.config, BciConfigurationLoaderUpdater.config and BciConfigurationLoaderForeignKey.config.
package com.melvetor.vitek.kb.loader.bci;

import com.melvetor.ren.common.value.messaging.MessageService;
import com.melvetor.vitek.kb.loader.BaseLoader;

import java.io.IOException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

/**
 * Loads the BCI configuration data of the knowledge base (schema public).
 */
public class BciConfigurationLoader extends BaseLoader {

	protected String getInsertConfig() {
		return "/com/melvetor/vitek/kb/loader/bci/BciConfigurationLoader.config";
	}

	protected String getUpdateConfig() {
		return "/com/melvetor/vitek/kb/loader/bci/BciConfigurationLoaderUpdater.config";
	}

	protected String getForeignKeyConfig() {
		return "/com/melvetor/vitek/kb/loader/bci/BciConfigurationLoaderForeignKey.config";
	}

	protected String getSchema() {
		return "public";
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

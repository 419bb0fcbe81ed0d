/*
 * Binds the shared loader to the AST knowledge base. It names the three configuration resources
 * and the schema, and when asked it empties the insert tables in reverse order. It announces only
 * the end of a load, with an AST_UPDATE_COMPLETE data-only message, and only when a message
 * service is given.
 */
package com.melvetor.vitek.kb.loader;

import com.melvetor.ren.common.value.messaging.DataOnlyUpdateMessageTypeEnum;
import com.melvetor.ren.common.value.messaging.DataOnlyUpdateMessage;
import com.melvetor.ren.common.value.messaging.MessageService;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Loads the AST knowledge base (schema public) from its data file. Its tables are listed by the
 * resources ASTKBLoader.config, ASTKBLoaderUpdater.config and ASTKBLoaderForeignKey.config beside this class.
 */
public class ASTKBLoader extends BaseLoader {

	@Override
	protected String getInsertConfig() {
		return "ASTKBLoader.config";
	}

	@Override
	protected String getUpdateConfig() {
		return "ASTKBLoaderUpdater.config";
	}

	@Override
	protected String getForeignKeyConfig() {
		return "ASTKBLoaderForeignKey.config";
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
			// Walks the list from its end, so tables listed later in load order are emptied before
			// those listed earlier; tables that appear only in the update configuration are not
			// emptied.
			for (int i = tables.size() - 1; i >= 0; i--) {
				try (Statement statement = conn.createStatement()) {
					statement.execute("DELETE FROM " + getSchema() + "." + tables.get(i));
				}
			}
		} catch (java.io.IOException e) {
			// Wrapping the IOException keeps the SQLException-only signature that the base class
			// declares for this method.
			throw new SQLException(e);
		}
	}

	@Override
	protected void sendStartMessage(MessageService messageService) {
		// nothing to tell
	}

	/**
	 * Tells the AST knowledge base is loaded.
	 */
	@Override
	protected void sendEndMessage(MessageService messageService) {
		if (messageService != null) {
			messageService.send(new DataOnlyUpdateMessage(DataOnlyUpdateMessageTypeEnum.AST_UPDATE_COMPLETE));
		}
	}
}

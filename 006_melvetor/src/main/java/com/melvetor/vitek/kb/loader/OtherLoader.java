package com.melvetor.vitek.kb.loader;

import com.melvetor.ren.common.value.messaging.MessageService;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.logging.Level;
import java.util.logging.Logger;

public class OtherLoader extends BaseLoader {	
	
	private static final Logger logger = java.util.logging.Logger.getLogger(OtherLoader.class.getName());
	
	private static final String CONFIG_RESOURCE = "OtherLoader.config";
	private static final String UPDATE_CONFIG_RESOURCE = "OtherUpdater.config";
	private static final String FOREIGN_KEY_CONFIG_RESOURCE = "OtherForeignKey.config";

	/**
	 * @param args 
	 * <p>Supports the following required arguments in this exact order: Please do NOT reorder.
	 * <ol>
	 * <li>Path to and name of file that needs to load</li>
	 * <li>user ID to connect to DB</li>
	 * <li>password to connect to DB</li>
	 * <li>Database name</li>
	 * <li>port</li>
	 * </ol>
	 * An optional sixth argument "delete" sets the delete flag.
	 * @throws IOException expected
	 * @throws SQLException expected
	 */
	public static void main(String[] args) throws IOException, SQLException {
		// Setup connection and path of file to load
		String fileName = args[0];	
		// Fewer than five arguments throw ArrayIndexOutOfBoundsException here, outside the try, so
		// the failure is not logged below.
		String user = args[1];
		String password = args[2];
		String database = args[3];
		String port = args[4];
		boolean deleteFlag = false;
		// Only a sixth argument equal to "delete", ignoring case, turns deletion on. A missing or
		// different value leaves it off.
		if (args.length > 5 && args[5] != null && "delete".equalsIgnoreCase(args[5])) {
			deleteFlag = true;
		}
		File file = new File(fileName);
		
		OtherLoader loader = new OtherLoader();
		int result = 0;
		try {
			// Load data into new connection
			Connection conn = ConnectionFactory.createConnection(user,password,database,port);
			// A null MessageService is passed. sendStartMessage and sendEndMessage ignore it here.
			loader.load(file, conn, deleteFlag, null);
			// Commit runs only after both the base load and the version update succeed.
			conn.commit();
		} catch (Exception e) {
			result = 1;
			logger.log(Level.SEVERE, "Exception executing load: ",e);
			if (e instanceof SQLException) {
				// Chained SQL errors appear only through getNextException. The result may be null.
				SQLException nextException = ((SQLException) e).getNextException();
				logger.log(Level.SEVERE, "Next Exception is: ",nextException);
			}
		} finally {
			// return exit status to control batch file
			System.exit(result);
		}
		
		
	}

	@Override
	protected String getForeignKeyConfig() {
		return FOREIGN_KEY_CONFIG_RESOURCE;
	}

	@Override
	protected void deleteAllTables(Connection conn, DatabaseMetaData meta) throws SQLException {
		// nothing extra to delete
	}

	@Override
	protected String getInsertConfig() {
		return CONFIG_RESOURCE;
	}

	@Override
	protected String getUpdateConfig() {
		return UPDATE_CONFIG_RESOURCE;
	}

	@Override
	protected String getSchema() {
		return "public";
	}

	@Override
	protected void sendStartMessage(MessageService messageService) {
		// not implemented yet	
	}
	
	@Override
	public void load(File inputFile, Connection conn, boolean deleteFlag, MessageService messageService)
			throws IOException, SQLException {
		// run base class load method
		super.load(inputFile, conn, deleteFlag, messageService);
		
		// Augment with update to version number
		String updateVersionStatement = "UPDATE version_product_component "
				+ "SET component_version = '9.03.4' "
				+ "WHERE name = 'VITEK 2 Systems' AND component_version = '9.03'";
		
		// run update
		try (Statement statement = conn.createStatement()) {
			// The WHERE clause requires '9.03', so a row already set to '9.03.4' no longer
			// matches. Rerunning the load therefore updates zero rows. The change stays
			// uncommitted until the caller commits.
			int updated = statement.executeUpdate(updateVersionStatement);
			logger.info("Number of rows updated from version check: "+ updated);
		}
		
	}

	@Override
	protected void sendEndMessage(MessageService messageService) {
		// not implemented yet	
	}
}

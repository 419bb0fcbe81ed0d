/*
 * Command-line entry point that opens a database connection, runs the inherited BaseLoader load on
 * an input directory and commits the result. The overrides supply the three config resource names
 * and the "public" schema, and they make the delete-all-tables hook and the start and end message
 * hooks empty. After the inherited load finishes, load also rewrites one version row. main passes
 * a null MessageService, and the process exits with code 0 on success or 1 on any caught
 * exception.
 */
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

    private static final Logger logger = Logger.getLogger(OtherLoader.class.getName());
    private static final String CONFIG_RESOURCE = "OtherLoader.config";
    private static final String UPDATE_CONFIG_RESOURCE = "OtherUpdater.config";
    private static final String FOREIGN_KEY_CONFIG_RESOURCE = "OtherForeignKey.config";

    /**
     * The first five arguments are required: input directory, user, password, database and port.
     * With fewer than five, the args lookup throws before the try block. A sixth argument turns on
     * deletion only if it equals "delete" ignoring case, so "DELETE" gives true and "yes" gives
     * false.
     */
    public static void main(String[] args) throws IOException, SQLException {
        final String pathToInputDataDir = args[0];
        final String dbUser = args[1];
        final String dbPassword = args[2];
        final String dbDatabase = args[3];
        final String dbPort = args[4];
        boolean doDelete = false;
        if (args.length > 5) {
            final String deleteArg = args[5];
            if (deleteArg != null && "delete".equalsIgnoreCase(deleteArg)) {
                doDelete = true;
            }
        }

        final File inputDataDir = new File(pathToInputDataDir);
        final OtherLoader loader = new OtherLoader();


        int status = 0;
        try {
            final Connection conn = ConnectionFactory.createConnection(dbUser, dbPassword, dbDatabase, dbPort);
            loader.load(inputDataDir, conn, doDelete, null);
            // The commit runs only after load returns normally. If load throws, this line is
            // skipped and nothing is committed here.
            conn.commit();
        } catch (final Exception e) {
            status = 1;
            logger.log(Level.SEVERE, "Exception executing load: ", e);
            // An SQLException can chain further errors, so the next one in the chain is logged
            // too, even when it is null.
            if (e instanceof SQLException) {
                SQLException next = ((SQLException) e).getNextException();
                logger.log(Level.SEVERE, "Next Exception is: ", next);
            }
        } finally {
            // Calling exit inside finally sets the process exit code on both paths: 0 after a
            // commit and 1 after any caught exception.
            System.exit(status);
        }
    }

    @Override
    public void load(final File inputDataDir, final Connection conn, final boolean doDelete, MessageService messageService) throws IOException, SQLException {

        // Call super, which will do all of the loading.
        super.load(inputDataDir, conn, doDelete, messageService);

        // Always update the version in the database after the load.
        final String statement = "UPDATE version_product_component SET component_version = '9.03.3' WHERE name = 'VITEK 2 Systems' AND component_version = '9.03'";
        // The WHERE clause matches only component_version '9.03', so a second run finds '9.03.3'
        // and updates 0 rows. Try-with-resources closes the statement even if the update fails.
        try (final Statement statementObj = conn.createStatement()) {
            int rows = statementObj.executeUpdate(statement);
            logger.info("Number of rows updated from version check: " + rows);
        }
    }

    /**
     * The override is empty, so this hook removes no tables.
     */
    @Override
    protected void deleteAllTables(final Connection conn, final DatabaseMetaData meta) throws SQLException {
        // No-op
    }

    @Override
    protected void sendEndMessage(MessageService messageService) {
        // No-op
    }

    @Override
    protected void sendStartMessage(MessageService messageService) {
        // No-op
    }

    @Override
    protected String getForeignKeyConfig() {
        return FOREIGN_KEY_CONFIG_RESOURCE;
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
}

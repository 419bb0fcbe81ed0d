/*
 * Finds card definitions that use AST drugs reported as removed, deletes the test data of the
 * isolates that use those cards, then clears each card's rows from the carddef tables and writes
 * an HTML table of whatever could not be removed. removeData is the entry point: it calls
 * deleteData, then hands the collected RemoveFailures to the HTML writer. All JDBC work shares one
 * connection, which getDeleter opens lazily with auto-commit off. Commits happen per isolate and
 * per card, so one failure is rolled back without undoing earlier items. The collaborators are
 * supplied through setters and must be set before removeData runs.
 */
package com.melvetor.ndu.module;

import com.melvetor.ren.ast.RenASTCardDefinition;
import com.melvetor.ren.bs.cassette.CassetteDeleter;
import com.melvetor.ren.common.value.FailedToRemoveAssayInfo;
import com.melvetor.ren.common.value.drug.AstDrugKeyData;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.vitek.kb.loader.ConnectionFactory;
import com.melvetor.vitek.kb.loader.RemovedASTDrugParser;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class RemovedFormulationDataRemover {
    private static Logger LOGGER =
            Logger.getLogger(RemovedFormulationDataRemover.class.getName());

    /**
     * These defaults apply only when the matching REN.db.user, REN.db.password, REN.db.name or
     * REN.db.port system property is unset.
     */
    private static final String USER = "postgres";
    private static final String PASSWORD = "<DB_PASSWORD>";
    private static final String DATABASE = "vitek_db";
    private static final String PORT = "50901";

    private RemovedASTDrugParser drugParser;
    private RemovedASTDrugDataRemoverDS dataRemover;
    private RemovedASTDRugFailureHtmlWriter htmlWriter;
    private String outputHtmlFileName;
    private String outputFileDir;
    private String inputDataFileName;
    private String inputDataDir;
    /**
     * Shared by the CassetteDeleter and the carddef statements, and closed at the end of
     * deleteData. It stays null when a deleter was injected through setDeleter, and in that case
     * every commit, rollback and carddef statement here is skipped.
     */
    private Connection connection;
    private CassetteDeleter deleter;

    /**
     * Each statement takes the carddef id as its only parameter. This one selects through
     * carddef_flex, so it must run before the carddef_flex rows are deleted, or the subquery would
     * match nothing and leave well rows behind.
     */
    private static final String DELETE_FROM_CARDDEF_WELLDEF =
            "DELETE FROM carddef_welldef cardwells WHERE flex_id IN (SELECT id FROM carddef_flex WHERE carddef_id = ?)";
    private static final String DELETE_FROM_CARDDEF_FLEX = "DELETE FROM carddef_flex WHERE carddef_id = ?";
    private static final String DELETE_FROM_CARDDEF_DEDUCED = "DELETE FROM carddef_deduced_drugs WHERE carddef_id = ?";
    private static final String DELETE_FROM_CARDDEF_QCTAXONS = "DELETE FROM carddef_qctaxons where carddef_id = ?";
    private static final String DELETE_FROM_CARDDEF_SUPER_FLEX = "DELETE FROM carddef_super_flex_map where id = ?";
    private static final String DELETE_FROM_CARDDEF_OFFLINE = "DELETE FROM carddef_offlinetest where cardef_id = ?";
    private static final String DELETE_FROM_CARDDEF = "DELETE FROM carddef card WHERE card.id = ?";
    /**
     * Used instead of the DELETE when a card cannot be removed outright, either because some
     * isolate is not active or because a hard delete failed.
     */
    private static final String SOFT_DELETE_CARDDEF = "UPDATE carddef SET deleted = true WHERE id = ?";

    /**
     * If deleteData throws, no HTML file is written and the IOException reaches the caller. For
     * example, directory "logs" and name "DeleteFailures.html" give "logs" + separator +
     * "DeleteFailures.html". A null directory gives an empty path whatever the name is.
     */
    public String removeData() throws IOException {
        RemoveFailures failures = deleteData();

        // Determine the output file path.
        String outputFileAbsolutePath = (outputFileDir == null ? ""
                : ((outputFileDir.endsWith(File.separator)) ? (outputFileDir + outputHtmlFileName)
                        : (outputFileDir + File.separator + outputHtmlFileName)));
        
        htmlWriter.setOutputFile(new File(outputFileAbsolutePath));
        htmlWriter.writeFailureTable(failures);
        return outputFileAbsolutePath;
    }

    private RemoveFailures deleteData() throws IOException {
        RemoveFailures failures = new RemoveFailures();
        // Only set the parser input if the file details have been overridden.
        if (inputDataDir != null && inputDataFileName != null) {
            drugParser.setFromString("PreInstall");
            drugParser.setInputFilePath(inputDataDir + inputDataFileName);
        }
        // The parser's default input is used unless both input setters were called.
        List<AstDrugKeyData> astDrugs = drugParser.getRemovedASTDrugKeys();
        LOGGER.info("There are " + astDrugs.size() + " drugs removed");
        if (LOGGER.isLoggable(Level.FINE)) {
            for (AstDrugKeyData removedAstDrug : astDrugs) {
                LOGGER.fine("AST Drug : " + removedAstDrug.toString()
                        + " has been removed in this release.");
            }
        }
        // These early returns happen before getDeleter, so no connection is opened and there is
        // nothing to close.
        if (astDrugs.isEmpty()) {
            return failures;
        }
        List<RenASTCardDefinition> cardDefsToRemove = dataRemover.findCardsWithRemovedASTDrugs();
        LOGGER.info("There are " + cardDefsToRemove.size() + " cards to be removed");
        if( cardDefsToRemove.isEmpty() ) {
            return failures;
        }
        List<Isolate> isolatesToRemove =
                dataRemover.findIsolatesWithCardDefinitions(cardDefsToRemove);
        // If even one isolate is inactive, every card is only soft-deleted, although the child
        // carddef rows are still removed. For example, isolates A (active) and B (inactive) give
        // false.
        boolean hardDelete = areAllIsolatesActive(isolatesToRemove);
        LOGGER.info("There are " + isolatesToRemove.size() + " isolates and "
                + cardDefsToRemove.size() + " Card definitions to remove.");
        if (hardDelete) {
            LOGGER.info("All isolates are active");
        }
        try {
            CassetteDeleter cd = getDeleter();
            for (Isolate isolate : isolatesToRemove) {
                // Inactive isolates are left alone here; they only influenced hardDelete above.
                if (isolate.isActive()) {
                    try {
                        cd.deleteAssaysForIsolate(isolate.getId());
                        if (connection != null) {
                            // Auto-commit is off, so this commit is what makes the isolate's
                            // deletion permanent before the next isolate is tried.
                            connection.commit();
                        }
                    } catch (SQLException e) {
                        LOGGER.log(Level.SEVERE,
                                "Failed to delete isolate " + isolate.getId()
                                        + ". Using soft removal.",
                                e);
                        // Roll back anything that worked - none of the isolate will be deleted in
                        // this case.
                        try {
                            // Rollback discards the uncommitted work on the connection. Each
                            // isolate is committed once its assays are deleted, so this covers
                            // only the current isolate.
                            if (connection != null) {
                                connection.rollback();
                            }
                        } catch (SQLException e1) {
                            LOGGER.log(Level.SEVERE,
                                    "Failed to rollback transaction for isolate " + isolate.getId(),
                                    e1);
                        }
                        // Try to soft remove for the current isolate - we can't remove the card
                        // definition.
                        hardDelete = false;
                        // The isolate is handed to the data remover instead, and whatever it
                        // reports as failed goes into the HTML table.
                        List<FailedToRemoveAssayInfo> infos = dataRemover.removeIsolate(isolate);
                        failures.addIsolate(infos);
                    }
                }
            }
            // This runs after the isolate loop, once each isolate's deletions have been
            // committed.
            deleteFromCarddefTables(cardDefsToRemove, failures, hardDelete);
            // Runs only after the carddef tables have been processed.
            cd.removeUnusedSpecimen(true);
        } catch (Exception ex) {
            LOGGER.log(Level.SEVERE, "Unable to delete card definitions", ex);
            // Any failure, including SQLException, is rethrown as IOException, so removeData stops
            // before writing the failure table.
            throw new IOException("Unable to delete card definitions", ex);
        } finally {
            try {
                if (connection != null) {
                    connection.close();
                }
            } catch (SQLException se) {
                LOGGER.log(Level.SEVERE, "Failes to close connection.", se);
            }
        }
        
        return failures;
    }

    /**
     * Returns true for an empty list.
     */
    private boolean areAllIsolatesActive(List<Isolate> isolatesToRemove) {
        boolean retValue = true;
        for (Isolate isolate : isolatesToRemove) {
            if (!isolate.isActive()) {
                retValue = false;
                break;
            }
        }
        return retValue;
    }
    
    private Connection getConnection() throws SQLException {
        // The database settings of the core (config/ren.properties, loaded by RENProperties) win over the fixed ones.
        Connection connection = ConnectionFactory.createConnection(System.getProperty("REN.db.user", USER),
                System.getProperty("REN.db.password", PASSWORD), System.getProperty("REN.db.name", DATABASE),
                System.getProperty("REN.db.port", PORT));
        return connection;
    }

    public void setDrugParser(RemovedASTDrugParser drugParser) {
        this.drugParser = drugParser;
    }

    public void setDataRemover(RemovedASTDrugDataRemoverDS dataRemover) {
        this.dataRemover = dataRemover;
    }

    public void setHtmlWriter(RemovedASTDRugFailureHtmlWriter htmlWriter) {
        this.htmlWriter = htmlWriter;
    }

    public void setOutputFileName(String inputName) {
        this.outputHtmlFileName = inputName;
    }

    public void setOutputFileDirectory(String inputDirectory) {
        this.outputFileDir = inputDirectory;
    }

    public void setInputDataFileName(String inputName) {
        this.inputDataFileName = inputName;
    }

    public void setInputDataDir(String inputDirectory) {
        this.inputDataDir = inputDirectory;
    }

    /**
     * Each card clears its child tables before its carddef row. The commit in finally runs after
     * every card, so a later card's failure cannot undo cards already done. Isolate deletions are
     * already committed before this runs.
     */
    private void deleteFromCarddefTables(List<RenASTCardDefinition> cardDefsToRemove,
            RemoveFailures failures, boolean hardDelete) throws SQLException {
        for (RenASTCardDefinition card : cardDefsToRemove) {
            // With no connection, the cards are neither deleted nor reported as failures.
            if (connection != null) {
                long id = card.getId();
                try {
                    deleteFromTable("carddef_welldef", DELETE_FROM_CARDDEF_WELLDEF, id);
                    deleteFromTable("carddef_flex", DELETE_FROM_CARDDEF_FLEX, id);
                    deleteFromTable("carddef_deduced_drugs", DELETE_FROM_CARDDEF_DEDUCED, id);
                    deleteFromTable("carddef_qctaxons", DELETE_FROM_CARDDEF_QCTAXONS, id);
                    deleteFromTable("carddef_super_flex_map", DELETE_FROM_CARDDEF_SUPER_FLEX, id);
                    deleteFromTable("carddef_offlinetest", DELETE_FROM_CARDDEF_OFFLINE, id);
                    if (hardDelete) {
                        deleteFromTable("carddef", DELETE_FROM_CARDDEF, id);
                    } else {
                        updateTable("carddef", SOFT_DELETE_CARDDEF, id);
                    }
                } catch (SQLException ex) {
                    // Rollback
                    try {
                        // The previous card was committed, so this discards only the statements
                        // already run for this card.
                        connection.rollback();
                    } catch (SQLException e1) {
                        LOGGER.log(Level.SEVERE,
                                "Failed to rollback transaction for carddef " + id, e1);
                    }
                    // Continue processing
                    failures.addCardDef(card);

                    // Set the card as deleted and continue processing.
                    if (hardDelete) {
                        // The soft delete is attempted only after a failed hard delete. When
                        // hardDelete was already false, the failed UPDATE is not retried and the
                        // card is only recorded.
                        try {
                            updateTable("carddef", SOFT_DELETE_CARDDEF, id);
                        } catch (SQLException ex1) {
                            // If the soft delete also fails, its partial work is discarded and the
                            // card stays in the failure list.
                            connection.rollback();
                        }
                    }
                } finally {
                    connection.commit();
                }
            }
        }
    }

    /**
     * Rows are logged only when some were removed; deleting zero rows is not an error. The
     * exception is rethrown so the caller can roll back the card, and the statement is closed
     * either way.
     */
    private void deleteFromTable(String tableName, String query, long id) throws SQLException {
        if (connection != null) {
            PreparedStatement deleteRows = null;
            try {
                deleteRows = connection.prepareStatement(query);
                deleteRows.setLong(1, id);
                int rows = deleteRows.executeUpdate();
                if (rows > 0) {
                    LOGGER.info(tableName + "- deleted " + rows + " row(s) for cardef_id=" + id);
                }
            } catch (SQLException ex) {
                LOGGER.log(Level.SEVERE,
                        "Failed to delete from " + tableName + " table for cardef_id=" + id, ex);
                throw ex;
            } finally {
                if (deleteRows != null) {
                    deleteRows.close();
                }
            }
        }
    }

    /**
     * The updated row count is not checked, so an id with no carddef row passes silently.
     */
    private void updateTable(String tableName, String query, long id) throws SQLException {
        if (connection != null) {
            PreparedStatement updateStmt = null;
            try {
                updateStmt = connection.prepareStatement(query);
                updateStmt.setLong(1, id);
                LOGGER.info("Query to update: " + updateStmt.toString() + ", id=" + id);

                updateStmt.executeUpdate();
            } catch (SQLException ex) {
                LOGGER.log(Level.SEVERE,
                        "Failed to update " + tableName + " table for id=" + id + " \n", ex);
                LOGGER.info("Query that failed: " + query + ", id=" + id);
                throw ex;
            } finally {
                if (updateStmt != null) {
                    updateStmt.close();
                }
            }
        }
    }

    /**
     * Created once. The connection it opens has auto-commit turned off, which is why deleteData
     * and deleteFromCarddefTables commit and roll back explicitly.
     */
    public CassetteDeleter getDeleter() throws SQLException {
        if (deleter == null) {
            connection = getConnection();
            connection.setAutoCommit(false);
            deleter = new CassetteDeleter(connection);
        }
        return deleter;
    }

    /**
     * Injecting a deleter means getDeleter never opens a connection of its own.
     */
    public void setDeleter(CassetteDeleter deleter) {
        this.deleter = deleter;
    }
}

package com.melvetor.ren.ds.dataonlyupdate;

import com.melvetor.common.exception.CreateBSException;
import com.melvetor.common.exception.DeleteBSException;
import com.melvetor.common.exception.ReadBSException;
import com.melvetor.ren.bs.config.SRFConfigBSImpl;
import com.melvetor.ren.bs.disposable.CardDefinitionBS;
import com.melvetor.ren.bs.disposable.CardDefinitionBSImpl;
import com.melvetor.ren.bs.srf.SRFTaxonBSImpl;
import com.melvetor.ren.bs.srf.TypicityMatrixBSImpl;
import com.melvetor.ren.common.value.messaging.MessageService;
import com.melvetor.ren.common.value.srf.StatusEnum;
import com.melvetor.ren.domain.srf.RenSRFTaxon;
import com.melvetor.ren.hibernate.util.HibernateUtil;
import com.melvetor.vitek.kb.loader.ForeignKey;
import com.melvetor.vitek.kb.loader.id.IDKBLoader;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.hibernate.HibernateException;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.jdbc.Work;

/**
 * Class extends the functionality of IDKBLoader to add any changes
 * required for it to work with REN's implementation of ID.
 */
public class ExtendedIDKBLoaderDOU extends IDKBLoader {

    protected static final String IDKB_FOREIGN_KEY_CONFIG = "/com/melvetor/vitek/kb/loader/id/IDKBForeignKey.config";
    protected static final String IDKB_UPDATER_CONFIG = "/com/melvetor/vitek/kb/loader/id/IDKBUpdater.config";
    protected static final String IDKB_INSERT_CONFIG = "/com/melvetor/vitek/kb/loader/id/IDKBLoader.config";
    /**
     * The %s is the target table. Each row's card_definition_id is mapped from the old id to its
     * card_code through the temp table, then to the id carrying that card_code in
     * idkb.ren_id_carddef. There is no WHERE clause, so every row is rewritten, and a code with no
     * match leaves NULL.
     */
    protected static final String UPDATE_CARDEF_ID = "update %s srf set card_definition_id = "
            + "(select cd.id from idkb.ren_id_carddef cd where cd.card_code = "
            + "(select tmp.card_code from ren_id_carddef_temp tmp where tmp.id = srf.card_definition_id))";
    /**
     * Matches product ids whose last four characters are "_srf".
     */
    protected static final String CLEANUP_STREAMLINE_QC =
            "delete from idcard_streamline_qc where right(id_card_product_id,4) = '_srf'";
    /**
     * The table must not exist yet. finishUpdate drops it at the end of every load, including one
     * that stopped early.
     */
    protected static final String CREATE_ID_CARDEF_TEMP =
            "CREATE TABLE ren_id_carddef_temp (id bigint NOT NULL,card_code character varying(255),"
                    + "CONSTRAINT carddef_id_temp_pkey PRIMARY KEY (id))";
    protected static final String COPY_ID_CARDEF_TO_TEMP =
            "INSERT INTO ren_id_carddef_temp (id, card_code) SELECT card.id, card.card_code FROM idkb.ren_id_carddef card";
    protected static final String DROP_ID_CARDEF_TEMP = "DROP TABLE ren_id_carddef_temp";
    /**
     * There is no WHERE clause, so the KB references are cleared on every srf_taxon row.
     */
    protected static final String UPDATE_SRF_TAXON =
            "UPDATE srf_taxon SET taxa_know_base = NULL, part_class = NULL, kb_organism_ref = NULL";
    private static final Logger logger = Logger.getLogger(ExtendedIDKBLoaderDOU.class.getName());
    /**
     * Stays null until the superclass calls restoreConstraints. When it stays null,
     * executeExtendedPart restores nothing.
     */
    List<ForeignKey> foreignKeyList = null;

    private SRFConfigBSImpl srfConfigBS = new SRFConfigBSImpl();
    private SRFTaxonBSImpl srfTaxonBS = new SRFTaxonBSImpl();
    private CardDefinitionBS cardDefinitionBS = new CardDefinitionBSImpl();

    @Override
    public void load(File f, MessageService messageService) throws Exception {
        // The old card ids must be copied to the temp table before super.load runs, because
        // executeExtendedPart maps SRF rows through that copy afterwards. If a later step throws,
        // the temp table is dropped and any deferred constraints are restored before rethrowing.
        foreignKeyList = null;
        prepareForUpdate();
        try {
            super.load(f, messageService);
            executeExtendedPart();
        } catch (Exception e) {
            cleanUpFailedLoad();
            throw e;
        }
        finishUpdate();
    }

    /**
     * Drops the temp table and restores any deferred constraints after a load that did not finish.
     */
    private void cleanUpFailedLoad() {
        try {
            HibernateUtil.getCurrentSession().doWork(new Work() {
                public void execute(Connection connection) throws SQLException {
                    connection.rollback();
                }
            });
            finishUpdate();
        } catch (Exception e) {
            logger.log(Level.SEVERE, "Failed to drop the ren_id_carddef_temp table.", e);
        }
        if (foreignKeyList != null) {
            try {
                HibernateUtil.getCurrentSession().doWork(new Work() {
                    public void execute(Connection connection) throws SQLException {
                        realRestoreConstraints(connection);
                        connection.commit();
                    }
                });
            } catch (Exception e) {
                logger.log(Level.SEVERE, "Exception restoring constraints.", e);
            }
        }
    }

    /**
     * Do the work we have to do before executing the load
     *
     * @throws SQLException
     */
    protected void prepareForUpdate() throws SQLException {
        // Keep the current card definition ids and codes in a temp table so they can be remapped after the load.
        updateTable("ren_id_carddef_temp", CREATE_ID_CARDEF_TEMP);
        updateTable("ren_id_carddef_temp", COPY_ID_CARDEF_TO_TEMP);
        // Clear the KB references on the SRF taxa.
        updateTable("srf_taxon", UPDATE_SRF_TAXON);
    }

    public void finishUpdate() throws SQLException {
        updateTable("ren_id_carddef_temp", DROP_ID_CARDEF_TEMP);
    }

    protected String getInsertConfig() {
        return IDKB_INSERT_CONFIG;
    }

    protected String getUpdateConfig() {
        return IDKB_UPDATER_CONFIG;
    }

    protected String getForeignKeyConfig() {
        return IDKB_FOREIGN_KEY_CONFIG;
    }

    /**
     * Save the foreign key list for later.
     */
    @Override
    protected void restoreConstraints(Connection conn, List<ForeignKey> foreignKeyList) throws SQLException {
        // This only stores the list. The real restore is deferred to executeExtendedPart, after
        // the SRF rows have been remapped.
        this.foreignKeyList = foreignKeyList;
    }

    /**
     * Try and restore the constraints on the DB.
     */
    protected void realRestoreConstraints(Connection conn) throws SQLException {
        super.restoreConstraints(conn, foreignKeyList);
    }

    /**
     * Run the parts necessary to finish the update when done running the ID KB loader.
     * Depending on where we are in the lifecycle, the constraints might not have been restored yet.
     */
    protected void executeExtendedPart() throws SQLException {
        populateIdCardForSrf();
        cleanIdConfigurationSlashlineResolutionMap();
        // Try and restore the constraints.
        if (foreignKeyList != null) {
            try {
                Session session = HibernateUtil.getCurrentSession();
                session.doWork(
                        new Work() {
                            public void execute(Connection connection) throws SQLException {
                                realRestoreConstraints(connection);
                            }
                        });
            } catch (HibernateException e) {
                if (logger.isLoggable(Level.INFO)) {
                    logger.info("Exception restoring constraints.");
                }
                throw new SQLException(e);
            }
        }
    }

    /**
     * Delete slashline resolution entries that refer to organisms which no longer exist.
     */
    protected void cleanIdConfigurationSlashlineResolutionMap() {
        // Deletes a row when either its taxon_key or its taxon_resolution_key no longer has a
        // matching commonkb.organism id.
        String deleteSQL =
                "delete from public.id_configuration_slashline_resolution_map i"
                        + " where NOT EXISTS (select o.id from commonkb.organism o where o.id = i.taxon_resolution_key)"
                        + " OR NOT EXISTS (select o.id from commonkb.organism o where o.id = i.taxon_key)";
        SQLQuery deleteQuery = HibernateUtil.getCurrentSession().createSQLQuery(deleteSQL);
        int cnt = deleteQuery.executeUpdate();
        if (logger.isLoggable(Level.INFO)) {
            logger.info("Deleted " + cnt + " records from the id_configuration_slashline_resolution_map table.");
        }
    }

    protected void populateIdCardForSrf() throws SQLException {
        List<RenSRFTaxon> list = null;
        boolean isEnableSRFanalysis = false;
        try {
            list = srfTaxonBS.getSRFTaxons();
            isEnableSRFanalysis = srfConfigBS.getEnableSRFAnalysis();
        } catch (ReadBSException e1) {
            logger.log(Level.SEVERE, "Failed to read data from SRF taxon or config", e1);
            throw new SQLException(e1);
        }
        if (logger.isLoggable(Level.INFO)) {
            logger.info("Found " + list.size() + " SRF taxons. SRF enabled = " + isEnableSRFanalysis);
        }
        // Cleanup runs only when there are no SRF taxa and SRF analysis is disabled. If analysis
        // is enabled, card definitions are still cloned even with zero taxa.
        if (list.size() <= 0 && !isEnableSRFanalysis) {
            // Remove any entries that were there to support SRF.
            updateTable("idcard_streamline_qc", CLEANUP_STREAMLINE_QC);
        } else {
            srfConfigBS.setCardDefinitionBS(cardDefinitionBS);
            srfConfigBS.cloneIdCardDefinitionsForSrf();
            // Try and make sure this gets flushed.
            HibernateUtil.getCurrentSession().flush();
            // The remapping statements go over raw JDBC on the session connection, so the flush
            // above must come first for the clones to be visible to them.
            if (list.size() > 0) {
                // Update the card definition ids for existing SRF taxa.
                updateCardDefinitionIdInTable("srf_taxon");
                // Update the card definition ids for SRF biopatterns.
                updateCardDefinitionIdInTable("srf_biopattern");
                // Requery the taxa to get the list with updated card ids
                try {
                    // The entities loaded earlier still hold the card ids from before the raw SQL
                    // update, so the list is read again.
                    list = srfTaxonBS.getSRFTaxons();
                } catch (ReadBSException e1) {
                    logger.log(Level.SEVERE, "Failed to get SRF taxons", e1);
                    throw new SQLException(e1);
                }
                // Update typicities for existing SRF taxa.
                srfTaxonBS.setTypicityMatrixBS(new TypicityMatrixBSImpl());
                for (RenSRFTaxon srfTaxon : list) {
                    // Reload the taxon state from the session.
                    HibernateUtil.getCurrentSession().refresh(srfTaxon);
                    // Only update taxa that were active.
                    if (srfTaxon.getStatus().equals(StatusEnum.ACTIVE)) {
                        // Only taxa that were ACTIVE get here. Each one is set to INACTIVE first
                        // and then passed with ACTIVE to checkAndUpdateTypicities. The first
                        // create or delete failure stops the loop and is rethrown as SQLException.
                        srfTaxon.setStatus(StatusEnum.INACTIVE);
                        if (logger.isLoggable(Level.INFO)) {
                            logSrfTaxon(srfTaxon);
                        }
                        try {
                            srfTaxonBS.checkAndUpdateTypicities(srfTaxon, StatusEnum.ACTIVE);
                        } catch (CreateBSException e) {
                            logger.log(Level.SEVERE, "Failed to create object for srfTaxon=" + srfTaxon.getName(), e);
                            throw new SQLException(e);
                        } catch (DeleteBSException e) {
                            logger.log(Level.SEVERE, "Failed to delete for srfTaxon=" + srfTaxon.getName(), e);
                            throw new SQLException(e);
                        }
                    }
                }
            }
        }
    }

    protected void updateCardDefinitionIdInTable(String table) throws SQLException {
        // The table name is put straight into the SQL text, so only the fixed table names used in
        // this class may be passed.
        String query = String.format(UPDATE_CARDEF_ID, table);
        updateTable(table, query);
    }

    /**
     * A utility for executing the update of a table.
     *
     * @param table Table name.
     * @param query The query to run.
     * @throws SQLException
     */
    protected void updateTable(final String table, final String query) throws SQLException {
        if (logger.isLoggable(Level.INFO)) {
            logger.info("Executing query " + query);
        }
        try {
            Session session = HibernateUtil.getCurrentSession();
            session.doWork(
                    new Work() {
                        @Override
                        public void execute(Connection connection) throws SQLException {
                            PreparedStatement updateId = null;
                            try {
                                updateId = connection.prepareStatement(query);
                                int rows = updateId.executeUpdate();
                                // DDL statements return 0, so CREATE and DROP produce no row-count
                                // log.
                                if (rows > 0) {
                                    if (logger.isLoggable(Level.INFO)) {
                                        logger.info("Updated " + rows + " records in the " + table + " table.");
                                    }
                                }
                                // Each statement is committed on its own. Statements run earlier
                                // in the same load stay committed if a later one fails.
                                connection.commit();
                            } finally {
                                if (updateId != null) {
                                    updateId.close();
                                }
                            }
                        }
                    });
        } catch (HibernateException ex) {
            logger.log(Level.SEVERE, "Failed to update the " + table + " table.");
            // The underlying SQLException is unwrapped so callers see the original error. Any
            // other cause is wrapped.
            if (ex.getCause() != null) {
                if (ex.getCause() instanceof SQLException) {
                    throw (SQLException) ex.getCause();
                } else {
                    throw new SQLException(ex.getCause());
                }
            } else {
                throw new SQLException(ex);
            }
        }
    }

    /**
     * Logs the given SRF taxon.
     */
    private void logSrfTaxon(RenSRFTaxon srfTaxon) {
        // The card definition may be null, and "null" is printed in its place.
        String msg =
                "Processing SRF Taxon("
                        + srfTaxon.getId()
                        + ","
                        + (srfTaxon.getCardDefinition() != null ? srfTaxon.getCardDefinition().getId() + "," : "null,")
                        + srfTaxon.getOrganismCode()
                        + ","
                        + srfTaxon.getMnemo()
                        + ","
                        + srfTaxon.getName()
                        + ","
                        + srfTaxon.getStatus()
                        + ")";
        logger.info(msg);
    }
}

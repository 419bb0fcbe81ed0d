/*
 * Removes a cassette and every row that depends on it through one JDBC connection, deleting child
 * rows before the rows they point at. deleteCassette handles the cassette's reconciliation records
 * first, recursing into their virtual cassettes, then its assays with their id and AST results,
 * then the isolates those assays used, then specimens and patients left unused, and finally the
 * cassette row. Many helpers read a row's outgoing keys, delete the row, then delete the rows
 * those keys named. The object keeps id sets across calls: taxon results to delete once nothing
 * refers to them, specimens and patients of deleted isolates, and infection sites gathered from
 * AES result maps. The only commits are in deleteAssaysForIsolate and in removeUnusedSpecimen when
 * asked.
 */
package com.melvetor.ren.bs.cassette;

import com.melvetor.common.util.StringUtil;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Class for deleting cassettes and their assays
 */
public class CassetteDeleter {
	/**
	 * Named logger that writes INFO lines for deleted cassettes, assays, isolates, specimens and
	 * patients and for list-index shifts, plus a FINE line for each taxon result.
	 */
	private static final Logger logger = Logger.getLogger("CassetteDeleter"); //$NON-NLS-1$

	/**
	 * The caller's connection. Every statement runs on it, and nothing here opens or closes it.
	 * Commits happen only in deleteAssaysForIsolate and in removeUnusedSpecimen(true), so after
	 * deleteCassette the caller decides whether the deletes are kept.
	 */
	private Connection pgConnection = null;
    /**
     * Infection site ids queued by the five AES result map deletions through
     * addToAssayAesInfectionSitesToDelete. Being a set, it holds a site once even when several map
     * rows name it. deleteAssayAesInfectionSites turns the queue into deletes.
     */
    private HashSet<Long> aesInfectionSites = new HashSet<Long>();
    /**
     * Specimen ids of deleted isolates, filled in deleteIsolate and used by removeUnusedSpecimen.
     * Nothing in the class clears it, so ids gathered by earlier calls on the same object are
     * offered again. The NOT EXISTS guard in the delete keeps any specimen still used by an
     * isolate.
     */
    private HashSet<Long> specimenIds = new HashSet<Long>();
    /**
     * Patient ids of the specimens behind deleted isolates. An id is recorded only when the
     * isolate had a specimen. It is used by removeUnusedSpecimen after the specimen delete and is
     * also never cleared here.
     */
    private HashSet<Long> patientIds = new HashSet<Long>();
    /**
     * Taxon result ids whose rows must outlive the rows that point at them.
     * deleteTaxonResultSlashline adds to it while id results and analysis results are removed;
     * deleteAssays and deleteAssaysForIsolate clear it first and delete its contents last. Because
     * deleteCassette recurses into virtual cassettes, a nested deleteAssays clears and drains the
     * set before the outer one starts, and this order is what lets the shared field work.
     */
    private HashSet<Long> taxonResultsToRemove = new HashSet<Long>();

	/**
	 * Declare class and pass-in database connection - reads and then delete cassette records.
	 * 
	 * @param connection
	 *            connection - database connection used for reading and deleting cassette records
	 * @throws SQLException
	 */
	public CassetteDeleter(Connection connection) throws SQLException {
		// Only stores the connection; the declared SQLException is never raised here.
		this.pgConnection = connection;
	}
	
    /**
     * Looks up every cassette row with the given number and deletes each one through
     * deleteCassette(long). When no row matches, nothing is deleted and nothing is logged. Each id
     * is handled while the lookup cursor is still open on the same connection.
     */
    public void deleteCassette(String cassetteNumber) throws SQLException {

        String tableName = "cassette"; //$NON-NLS-1$
        String getCassetteId = "SELECT id FROM " + tableName + " WHERE cassette_number = ?"; //$NON-NLS-1$ //$NON-NLS-2$

        PreparedStatement getIdStmt = null;
        ResultSet getIdStmtResultSet = null;
        try {
        	getIdStmt = pgConnection.prepareStatement(getCassetteId);
        	getIdStmt.setString(1, cassetteNumber);
        	getIdStmtResultSet = getIdStmt.executeQuery();
        	while (getIdStmtResultSet.next()) {
        		long id = getIdStmtResultSet.getLong(1);
        		// Runs the whole cascade for this id, including the nested statements it prepares,
        		// before the next matching row is read.
        		deleteCassette(id);
        	}
        } finally {
    		  // Closing the statement also releases its current result set, as JDBC requires when
    		  // a Statement is closed.
    		  if (getIdStmt != null) {
    			  getIdStmt.close();
    		  }
        }
    }

	/**
	 * Deletes one cassette by id in dependency order. Reconciliation records and the virtual
	 * cassettes they name go first. Then come all its assays, with their results and isolates,
	 * then specimens and patients left without isolates, and the cassette row last. Nothing here
	 * commits, and removeUnusedSpecimen gets false, so the caller's transaction stays open.
	 */
	public void deleteCassette(long cassetteId) throws SQLException {
		String tableName = "cassette"; //$NON-NLS-1$
		String cassetteDelete = "DELETE FROM " + tableName + " WHERE id = ?"; //$NON-NLS-1$ //$NON-NLS-2$

		// Must run before the cassette row goes, because cassette_reconciliation_record rows name
		// this cassette in real_cassette_id. It recurses into deleteCassette for each virtual
		// cassette, so a chain of reconciliations is removed depth first.
		this.deleteReconciliationRecords(cassetteId);
		this.deleteAssays(cassetteId);
		// Runs after deleteAssays, so specimenIds already holds the specimens of every isolate
		// just deleted. The false argument keeps the transaction uncommitted.
		this.removeUnusedSpecimen(false);

		// Delete cassette
		PreparedStatement deleteCassetteStmt = null;
		try {
			deleteCassetteStmt = pgConnection.prepareStatement(cassetteDelete);
			deleteCassetteStmt.setLong(1, cassetteId);
			// If no row has this id, executeUpdate affects nothing and the INFO line below is
			// still written.
			deleteCassetteStmt.executeUpdate();
		} finally {
			if (deleteCassetteStmt != null) {
				deleteCassetteStmt.close();
			}
		}
		logger.log(Level.INFO, "Deleted Cassette ID: " + cassetteId); //$NON-NLS-1$
	}

	/**
	 * For each reconciliation record whose real_cassette_id is this cassette, four steps run in
	 * order. Its slot records are deleted, its virtual_cassette_id is read, the record is deleted,
	 * and the virtual cassette is deleted by a recursive deleteCassette call. The record goes
	 * before the virtual cassette because it still names that cassette.
	 */
	private void deleteReconciliationRecords(long cassetteId) throws SQLException {

		String tableName = "cassette_reconciliation_record"; //$NON-NLS-1$
        String reconciliationRecordsGetId = "SELECT id FROM " + tableName //$NON-NLS-1$
                + " WHERE real_cassette_id = ?"; //$NON-NLS-1$ 

        // Second lookup by record id; the first query fetches only ids, so the virtual cassette id
        // is read here record by record.
        String reconciliationRecordsGetVcId = "SELECT virtual_cassette_id FROM " + tableName + " WHERE id = ?"; //$NON-NLS-1$ //$NON-NLS-2$ 
		
		String reconciliationRecordsDelete = "DELETE FROM " + tableName //$NON-NLS-1$
				+ " WHERE id = ?"; //$NON-NLS-1$ 

		PreparedStatement getIdStmt = null;
        ResultSet getIdResultSet = null;
		PreparedStatement deleteStmt = null;
        PreparedStatement getVcIdStmt = null;
        ResultSet vcIdResultSet = null;
        		
		try {
			getIdStmt = pgConnection.prepareStatement(reconciliationRecordsGetId);
			getIdStmt.setLong(1, cassetteId);
			getIdResultSet = getIdStmt.executeQuery();
			
			while (getIdResultSet.next()) {
				
			    // Slot reconciliation records are keyed by reconciliation_record_id, so they are
			    // removed first, while the record they belong to still exists.
			    long reconciliationRecordId = getIdResultSet.getLong(1);
			    
			    //delete slot reconciliation records
			    deleteSlotReconciliationRecords(reconciliationRecordId);
			    
			    //get corresponding virtual cassette id
                getVcIdStmt = pgConnection.prepareStatement(reconciliationRecordsGetVcId);
                // Prepared on each loop pass and closed at the end of the pass. The finally block
                // closes it again if an exception cuts the pass short; closing an already closed
                // JDBC statement has no effect.
                getVcIdStmt.setLong(1, reconciliationRecordId);
                vcIdResultSet = getVcIdStmt.executeQuery();
                // The record was just listed by id, so next() is expected to find it. A NULL
                // virtual_cassette_id reads as 0 through getLong and is passed on as cassette id
                // 0.
                vcIdResultSet.next();
                long virtualCassetteId = vcIdResultSet.getLong(1);
                getVcIdStmt.close();
			    
				//delete reconciliation record
				deleteStmt = pgConnection.prepareStatement(reconciliationRecordsDelete);
				// The record is removed before the recursive deleteCassette runs, so the virtual
				// cassette is no longer named by it when its own row is deleted.
				deleteStmt.setLong(1, reconciliationRecordId);
				deleteStmt.executeUpdate();
				deleteStmt.close();
				
				//delete virtual cassette
				deleteCassette(virtualCassetteId);                
			}
		} finally {
		    // Nested try/finally blocks let each remaining statement close even when closing an
		    // earlier one throws.
		    try {
		        if (getVcIdStmt != null) {
		                getVcIdStmt.close();
		            }
		    } finally {
	            try {
			          if (getIdStmt != null) {
			             getIdStmt.close();
			          }
	            } finally {
	                if (deleteStmt != null) {
			              deleteStmt.close();
			            }
	            }
		    }
		}	    
	}
	
    /**
     * Delete cassette_slot_reconciliation_record entries for reconciliation record
     * 
	 * @param reconciliationRecordId ID of the reconciliation record for which slot reconciliation records should be deleted
     * @throws SQLException
     * 
     */	
	private void deleteSlotReconciliationRecords(long reconciliationRecordId) throws SQLException {
	    // One statement removes every slot record of the reconciliation record; when there are
	    // none, it affects zero rows.
	    String tableName = "cassette_slot_reconciliation_record"; //$NON-NLS-1$

        String slotReconciliationRecordsDelete = "DELETE FROM " + tableName //$NON-NLS-1$
                + " WHERE reconciliation_record_id = ?"; //$NON-NLS-1$ 

        PreparedStatement deleteStmt = null;
        
        try {
            deleteStmt = pgConnection.prepareStatement(slotReconciliationRecordsDelete);
            deleteStmt.setLong(1, reconciliationRecordId);
            deleteStmt.executeUpdate();
        } finally {
            if (deleteStmt != null) {
                deleteStmt.close();
            }
        }
	}
	
 /**
  * Deletes every assay of one isolate, matched through either id_assay_isolate_id or
  * ast_assay_isolate_id, then the isolate, then the collected id result, taxon results and AST
  * results, and commits. The result rows are deleted only after the assays and the isolate,
  * because those rows hold their ids. taxonResultsToRemove is cleared before the isolate delete,
  * so only ids queued during this call are deleted at the end.
  */
 public void deleteAssaysForIsolate(long isolateId) throws SQLException {
      String tableName = "assay"; //$NON-NLS-1$
        Set<Long> ast_result_ids = new HashSet<Long>();
        // Holds a single id result. Each assay row with a positive id_assay_result_id overwrites
        // it, so after the loop it holds the last such value read, or 0 when none had one.
        // Example: rows with 11, NULL and 14 leave 14.
        long assay_id_result_id = 0;
        String assayGetKeys = "SELECT id,  id_assay_result_id, ast_assay_result_id FROM " //$NON-NLS-1$
                + tableName + " WHERE id_assay_isolate_id = ? OR ast_assay_isolate_id = ?"; //$NON-NLS-1$
        
        PreparedStatement getKeys = null;
        ResultSet rs = null;
        try {
            getKeys = pgConnection.prepareStatement(assayGetKeys);
            getKeys.setLong(1, isolateId);
            // The same isolate id is bound to both placeholders of the OR condition.
            getKeys.setLong(2, isolateId);
            rs = getKeys.executeQuery();
            while (rs.next()) {
                long id = rs.getLong(1);
                // getLong returns 0 for NULL, so the > 0 tests treat a missing key as absent.
                if (rs.getLong(2) > 0) {
                    assay_id_result_id = rs.getLong(2);
                }
                long ast_assay_result_id = rs.getLong(3);
                if (ast_assay_result_id > 0) {
                    // A set, so an AST result shared by several assays is deleted only once.
                    ast_result_ids.add(ast_assay_result_id);
                }
                // Each assay is deleted once its result ids have been read, because the assay row
                // holds both the isolate and result ids that are deleted below.
                this.deleteAssay(id, isolateId);
            }
        } finally {
                if (rs != null)
                    rs.close();
                if (getKeys != null) {
                    getKeys.close();
                }
        }   
        // Cleared here rather than at the start, but no call in the loop above queues taxon
        // results. From here deleteIsolate and deleteAssayIdResult refill the set through
        // deleteTaxonResultSlashline.
        taxonResultsToRemove.clear();
        this.deleteIsolate(isolateId);
        // When no id result was found, this runs with 0, and its deletes match only rows keyed by
        // 0.
        this.deleteAssayIdResult(assay_id_result_id);
        // Taxon results are removed only now, after the isolate id result, analysis results and
        // slashline rows that referred to them are gone.
        for (long id : taxonResultsToRemove) {
            this.deleteTaxonResult(id);
        }
        
        for (long ast_assay_result_id: ast_result_ids) {
            this.deleteAssayAstResult(ast_assay_result_id);
        }
        
        // Commits every change made on the connection since the last commit, including earlier
        // uncommitted work by the caller. JDBC rejects commit in auto-commit mode, so the
        // connection is expected to have auto-commit off.
        pgConnection.commit();

    }
 
 
	/**
	 * Deletes every assay on the cassette together with its id result and AST result, then each
	 * isolate those assays used, then the taxon results queued along the way. Isolates wait until
	 * all assays are gone, because several assays can point at one isolate; the set holds each
	 * isolate id once.
	 */
	private void deleteAssays(long cassetteId) throws SQLException {

		String tableName = "assay"; //$NON-NLS-1$
		String assayGetForeignKeys = "SELECT id, id_assay_isolate_id, ast_assay_isolate_id, " //$NON-NLS-1$
		        + "id_assay_result_id, ast_assay_result_id FROM " //$NON-NLS-1$
				+ tableName + " WHERE cassette_id = ?"; //$NON-NLS-1$ 

		PreparedStatement getForeignKeysStmt = null;
		ResultSet getForeignKeysResultSet = null;
        Set<Long> isolatesToBeDeleted = new HashSet<Long>();
        // Starts the queue empty, so taxon results queued by an earlier call are not deleted
        // again.
        taxonResultsToRemove.clear();
		
		try {
			getForeignKeysStmt = pgConnection.prepareStatement(assayGetForeignKeys);
			getForeignKeysStmt.setLong(1, cassetteId);
			getForeignKeysResultSet = getForeignKeysStmt.executeQuery();
			
			while (getForeignKeysResultSet.next()) {
			    
				long id = getForeignKeysResultSet.getLong(1);
                long id_assay_isolate_id = getForeignKeysResultSet.getLong(2);
                long ast_assay_isolate_id = getForeignKeysResultSet.getLong(3);
                long assay_id_result_id = getForeignKeysResultSet.getLong(4);
                long ast_assay_result_id = getForeignKeysResultSet.getLong(5); 
                
                // An assay names its isolate in one of two columns, and the id column wins when it
                // is positive. Example: id_assay_isolate_id NULL (read as 0) and
                // ast_assay_isolate_id 42 give 42. When both are NULL the result is 0, which still
                // goes into the isolate set.
                long isolate_id = id_assay_isolate_id > 0 ? id_assay_isolate_id : ast_assay_isolate_id;

				// The isolate id is passed along so audit entries that name the isolate are
				// detached before any row is deleted.
				this.deleteAssay(id, isolate_id);
				// Both result deletes come after the assay row that named them; a NULL result
				// column arrives as 0.
				this.deleteAssayIdResult(assay_id_result_id);
				this.deleteAssayAstResult(ast_assay_result_id);
				isolatesToBeDeleted.add(isolate_id);
			}
		} finally {
			if (getForeignKeysStmt != null) {
				getForeignKeysStmt.close();
			}
		}
		// Runs after the assay query is closed. Each deleteIsolate records specimen and patient
		// ids, and its id result cleanup queues taxon results.
		for (long id: isolatesToBeDeleted) {
		    this.deleteIsolate(id);
		}
        // The last step, taken once no deleted row still refers to these taxon results.
        for (long id : taxonResultsToRemove) {
            this.deleteTaxonResult(id);
        }
	}

	/**
	 * Deletes one assay row after clearing the rows that refer to it: SCS mapping status rows,
	 * offline results and audit session references. The audit entries are kept but detached. The
	 * isolate id is used only for the audit step. The INFO line is written even when no assay row
	 * matched.
	 */
	private void deleteAssay(long id, long isolate_id) throws SQLException {

		String tableName = "assay"; //$NON-NLS-1$
		String assayDelete = "DELETE FROM " + tableName + " WHERE id = ?"; //$NON-NLS-1$ //$NON-NLS-2$
		this.deleteAssayScsMappingStatus(id);
		this.deleteAssayOfflineResult(id);
		this.checkAuditSessionEntry(id, isolate_id);		

		PreparedStatement deleteAssaysStmt = null;
		try {
            deleteAssaysStmt = pgConnection.prepareStatement(assayDelete);
            deleteAssaysStmt.setLong(1, id);
            deleteAssaysStmt.executeUpdate();

            logger.log(Level.INFO, "Deleted Assay ID: " + id);         //$NON-NLS-1$
		} finally {
			if (deleteAssaysStmt != null) {
				deleteAssaysStmt.close();
			}
		}
	}

	/**
	 * One statement clears every mapping status row whose assayid is this assay; when there are
	 * none, it affects zero rows.
	 */
	private void deleteAssayScsMappingStatus(long assayId) throws SQLException {
	    String tableName = "assay_scs_mapping_status"; //$NON-NLS-1$

        String assayScsMappingStatusDelete = "DELETE FROM " + tableName //$NON-NLS-1$
                    + " WHERE assayid = ?"; //$NON-NLS-1$ 
        
        PreparedStatement deleteStmt = null;
        try {
            deleteStmt = pgConnection.prepareStatement(assayScsMappingStatusDelete);
            deleteStmt.setLong(1, assayId);
            deleteStmt.executeUpdate();
        } finally {
            if (deleteStmt != null) {
                deleteStmt.close();
            }
        }
	}
    
    /**
     * One statement clears every offline result whose assay_id is this assay; when there are none,
     * it affects zero rows.
     */
    private void deleteAssayOfflineResult(long assayId) throws SQLException {
        
        String tableName = "assay_offline_result"; //$NON-NLS-1$

        String assayOfflineResultDelete = "DELETE FROM " + tableName //$NON-NLS-1$
                + " WHERE assay_id = ?"; //$NON-NLS-1$ 
        
        PreparedStatement deleteStmt = null;
        
        try {
            deleteStmt = pgConnection.prepareStatement(assayOfflineResultDelete);
            deleteStmt.setLong(1, assayId);
            deleteStmt.executeUpdate();
        } finally {
            if (deleteStmt != null) {
                deleteStmt.close();
            }
        }
    }

    
    /**
     * Keeps audit_session_entry rows but sets their assay and isolate references to NULL, first
     * for rows naming the assay, then for rows naming the isolate. Each half counts matching rows
     * first and skips its statements when the count is 0. Otherwise it lists the entry ids and
     * nulls the column one id at a time, reusing one prepared update.
     */
    private void checkAuditSessionEntry(long assayId, long isolateId) throws SQLException {

        String tableName = "audit_session_entry"; //$NON-NLS-1$
        
        String auditSessionEntryGetAssayKeys = 
                "Select id FROM " + tableName + " WHERE isolate_event_assay_id = ?"; //$NON-NLS-1$ //$NON-NLS-2$
        
        String auditSessionEntrySetAssayForeignKeysNull = 
                "Update " + tableName + " set isolate_event_assay_id = null WHERE id = ?"; //$NON-NLS-1$ //$NON-NLS-2$
  
        String auditSessionEntryGetIsolateKeys = 
                "Select id FROM " + tableName + " WHERE isolate_event_isolate_id = ?"; //$NON-NLS-1$ //$NON-NLS-2$
        
        String auditSessionEntrySetIsolateForeignKeysNull = 
                "Update " + tableName + " set isolate_event_isolate_id = null WHERE id = ?"; //$NON-NLS-1$ //$NON-NLS-2$ 

        // The count decides whether the assay half runs at all; it is also printed.
        int aseRows = getRowCount(tableName, "isolate_event_assay_id", assayId); //$NON-NLS-1$
        if (aseRows > 0) {
            PreparedStatement getAssayKeysStmt = null;
            PreparedStatement setAssayForeignKeysNullStmt = null;
            ResultSet getAssayKeysResultSet = null;
            try {
                // Written to standard output, not through the logger.
                System.out.println("***audit_sessionEntry had " + aseRows + " rows for Assay Id:" + assayId);   //$NON-NLS-1$//$NON-NLS-2$
                getAssayKeysStmt = pgConnection.prepareStatement(auditSessionEntryGetAssayKeys);
                setAssayForeignKeysNullStmt = pgConnection.prepareStatement(auditSessionEntrySetAssayForeignKeysNull);
                getAssayKeysStmt.setLong(1, assayId);
                getAssayKeysResultSet = getAssayKeysStmt.executeQuery();
                
                while (getAssayKeysResultSet.next()) {
                    // One prepared update is reused, with the entry id rebound for each row.
                    setAssayForeignKeysNullStmt.setLong(1,getAssayKeysResultSet.getLong(1));
                    setAssayForeignKeysNullStmt.execute();
                }
            } finally {
                try {
                    if (getAssayKeysStmt != null) {
                        getAssayKeysStmt.close();
                    }
                } finally {
                    if (setAssayForeignKeysNullStmt != null) {
                        setAssayForeignKeysNullStmt.close();
                    }
                }
            }
          }
        // This half runs for every assay of an isolate. The first assay already detaches the
        // isolate's entries, so later calls for the same isolate find a count of 0.
        aseRows = getRowCount(tableName, "isolate_event_isolate_id", isolateId); //$NON-NLS-1$
        if (aseRows > 0) {
            System.out.println("***audit_sessionEntry had " + aseRows + " rows for Isolate Id:" + isolateId);   //$NON-NLS-1$//$NON-NLS-2$
            PreparedStatement getIsolateKeysStmt = null;
            PreparedStatement setIsolateKeysStmt = null;
            ResultSet getIsolateKeysResultSet = null;
            try {
                getIsolateKeysStmt = pgConnection.prepareStatement(auditSessionEntryGetIsolateKeys);
                setIsolateKeysStmt = pgConnection.prepareStatement(auditSessionEntrySetIsolateForeignKeysNull);
                getIsolateKeysStmt.setLong(1, isolateId);
                getIsolateKeysResultSet = getIsolateKeysStmt.executeQuery();
    
                while (getIsolateKeysResultSet.next()) {
                    setIsolateKeysStmt.setLong(1,getIsolateKeysResultSet.getLong(1));
                    setIsolateKeysStmt.execute();
                }
            } finally {
                try {
                    if (getIsolateKeysStmt != null) {
                        getIsolateKeysStmt.close();
                    }
                } finally {
                    if (setIsolateKeysStmt != null) {
                        setIsolateKeysStmt.close();
                    }
                }
            }
        }
    }
    
    /**
     * Deletes one isolate in three stages. Its coded comments, electronic signatures and lab
     * reports go first, then the isolate row. Then go the rows it pointed at: AES isolate
     * information, AES and card detail reports and the id result, plus orphaned taxon results for
     * ATCC lab ids. Before the row is deleted, its specimen and patient are recorded for
     * removeUnusedSpecimen, and the gap its list_index leaves among isolates of the same lab id is
     * closed.
     */
    private void deleteIsolate(long isolateId) throws SQLException {
        
        String tableName = "isolate"; //$NON-NLS-1$
        // A LEFT JOIN, so an isolate with no specimen_id, or whose specimen row is missing, still
        // returns a row; patient_id comes from the specimen.
        String isolateGetKeys = "SELECT aes_isolate_info_id, aes_detail_report_id, card_detail_report_id, " 
                + "id_isolate_result_id, labid, isolate_number, list_index, specimen_id, s.patient_id"  //$NON-NLS-1$
                + " FROM " + tableName + " i " //$NON-NLS-1$ //$NON-NLS-2$ 
                + "LEFT JOIN specimen s ON s.id = i.specimen_id " //$NON-NLS-1$
                + "WHERE i.id = ?"; //$NON-NLS-1$ 
        String isolateDelete = "DELETE FROM " + tableName + " WHERE id = ?"; //$NON-NLS-1$ //$NON-NLS-2$
        PreparedStatement getIsolateKeysStmt = null;
        ResultSet getIsolateKeysResultSet = null;
        PreparedStatement deleteIsolate = null;
        try {
            getIsolateKeysStmt = pgConnection.prepareStatement(isolateGetKeys);
            getIsolateKeysStmt.setLong(1, isolateId);
            getIsolateKeysResultSet = getIsolateKeysStmt.executeQuery();
            
            // One pass per row found; if no isolate has this id, nothing is deleted.
            while (getIsolateKeysResultSet.next()) {
                this.deleteIsolateCodedCommentList(isolateId);
                this.deleteIsolateElectronicSignature(isolateId);
                this.deleteIsolateLabReport(isolateId);
                long isolate_aes_isolate_info_fkey = getIsolateKeysResultSet.getLong(1);
                long aes_detail_report_fkey = getIsolateKeysResultSet.getLong(2);
                long card_detail_report_fkey = getIsolateKeysResultSet.getLong(3);
                long isolate_id_isolate_result_fkey = getIsolateKeysResultSet.getLong(4);
                String labid = getIsolateKeysResultSet.getString(5);
                String isolate_number = getIsolateKeysResultSet.getString(6);
                int listIndex = getIsolateKeysResultSet.getInt(7);
                // Read as BigDecimal rather than through getLong, so a NULL stays null instead of
                // becoming 0.
                BigDecimal specimen_id = getIsolateKeysResultSet.getBigDecimal(8);
                BigDecimal patient_id = getIsolateKeysResultSet.getBigDecimal(9);
                // A patient is recorded only when the isolate had a specimen, which matches
                // removeUnusedSpecimen, where patients are handled only when there are specimens.
                if (specimen_id != null) {
                    specimenIds.add(specimen_id.longValue());
                    if (patient_id != null) {
                        patientIds.add(patient_id.longValue());
                    }
                }
               // Shifts the later isolates of the same lab id down before this row is deleted. The
               // strict > leaves the deleted row's own index unchanged.
               this.updateListIndexForDeletedIsolate(labid, listIndex);
               // Delete isolate
               deleteIsolate = pgConnection.prepareStatement(isolateDelete);
               deleteIsolate.setLong(1, isolateId);
               deleteIsolate.executeUpdate();
               deleteIsolate.close();
               logger.log(Level.INFO, "Deleted Isolate ID: " + isolateId //$NON-NLS-1$
                            + ", accession number: " + labid + "-" + isolate_number); //$NON-NLS-1$ //$NON-NLS-2$
               // These four rows are named by the isolate row, so they go only after it is
               // deleted; their keys were read above for this reason. A NULL key arrives as 0.
               this.deleteIsolateRenAesIsolateInformation(isolate_aes_isolate_info_fkey);
               this.deleteIsolateAesDetailReport(aes_detail_report_fkey);
               this.deleteIsolateCardDetailReport(card_detail_report_fkey);
               this.deleteIsolateIdResult(isolate_id_isolate_result_fkey);
               // Runs after deleteIsolateIdResult, so the NOT EXISTS checks no longer see this
               // isolate's id result. A taxon result removed here that is still queued makes the
               // later deleteTaxonResult affect no row.
               this.deleteOrphanTaxonResults(labid);
           }
        } finally {
            try {
                if (deleteIsolate != null) {
                    deleteIsolate.close();
                }
            } finally {
                if (getIsolateKeysStmt != null) {
                    getIsolateKeysStmt.close();
                }
            }
        }
    }
                 
    /**
     * Deletes one AES isolate information row. Its reviewed and all-phenotype rows go first, then
     * the row itself, then the parameter set and graphic it named. Their ids are read before the
     * delete.
     */
    private void deleteIsolateRenAesIsolateInformation(long id) throws SQLException {

        String tableName = "isolate_ren_aes_isolate_information"; //$NON-NLS-1$
        String isolateRenAesIsolateGetForeignKeys = "SELECT aes_parameter_set, aes_phenotype_graphical_representation_ref FROM " //$NON-NLS-1$
                + tableName + " WHERE id = ?"; //$NON-NLS-1$ 
        String isolateRenAesIsolateDelete = "DELETE FROM " + tableName + " WHERE id = ?"; //$NON-NLS-1$ //$NON-NLS-2$
        PreparedStatement deleteStmt = null;
        PreparedStatement getForeignKeysStmt = null;
        ResultSet getForeignKeysResultSet = null;
        
        try {
            getForeignKeysStmt = pgConnection.prepareStatement(isolateRenAesIsolateGetForeignKeys);
            getForeignKeysStmt.setLong(1, id);
            getForeignKeysResultSet = getForeignKeysStmt.executeQuery();
            
            while (getForeignKeysResultSet.next()) {
                // Both child tables are keyed by isolate_info_id, which is the id of the row being
                // deleted.
                this.deleteIsolateAesReviewedPhenotype(id);
                this.deleteIsolateAesAllPhenotype(id);

                long aes_isolate_info_parameter_set_fkey = getForeignKeysResultSet.getLong(1);
                long aes_phenotype_graphical_representation_id_fkey = getForeignKeysResultSet.getLong(2);                 

                deleteStmt = pgConnection.prepareStatement(isolateRenAesIsolateDelete);
                deleteStmt.setLong(1, id);
                deleteStmt.executeUpdate();
                deleteStmt.close();

                // Deleted after the information row, which named them.
                this.deleteAssayAesRenAesParameterSet(aes_isolate_info_parameter_set_fkey);
                this.deleteIsolateAesInformationGraphic(aes_phenotype_graphical_representation_id_fkey);
            }
        } finally {
            try {
                if (getForeignKeysStmt != null) {
                    getForeignKeysStmt.close();
                }
            } finally {
                if (deleteStmt != null) {
                    deleteStmt.close();
                }
            }
        }
    }

    /**
     * Removes one parameter set by id. It is called only after the information row that named it
     * is gone.
     */
    private void deleteAssayAesRenAesParameterSet(long id) throws SQLException {
        String tableName = "assay_aes_ren_aes_parameter_set"; //$NON-NLS-1$

        String assayAesRenAesParameterSetDelete = "DELETE FROM " + tableName //$NON-NLS-1$
                    + " WHERE id = ?"; //$NON-NLS-1$ 

        PreparedStatement deleteStmt = null;
        
        try {
            deleteStmt = pgConnection.prepareStatement(assayAesRenAesParameterSetDelete);
            deleteStmt.setLong(1, id);
            deleteStmt.executeUpdate();
        } finally {
            if (deleteStmt != null) {
                deleteStmt.close();
            }
        }
    }

    /**
     * Removes one information graphic by id. It is called only after the information row that
     * named it is gone.
     */
    private void deleteIsolateAesInformationGraphic(long id) throws SQLException {
        String tableName = "isolate_aes_information_graphic"; //$NON-NLS-1$

        String isolateAesInformationGraphicDelete = "DELETE FROM " + tableName //$NON-NLS-1$
                    + " WHERE id = ?"; //$NON-NLS-1$ 

        PreparedStatement deleteStmt = null;

        try {
            deleteStmt = pgConnection.prepareStatement(isolateAesInformationGraphicDelete);
            deleteStmt.setLong(1, id);
            deleteStmt.executeUpdate();
        } finally {
            if (deleteStmt != null) {
                deleteStmt.close();
            }
        }
    }
	
    /**
     * Removes every reviewed phenotype row of the AES information row in one statement.
     */
    private void deleteIsolateAesReviewedPhenotype(long isolateRenAesIsolateInformationId) throws SQLException {
        String tableName = "isolate_aes_reviewed_phenotype"; //$NON-NLS-1$

        String isolateAesReviewedPhenotypeDelete = "DELETE FROM " + tableName //$NON-NLS-1$
                    + " WHERE isolate_info_id = ?"; //$NON-NLS-1$ 
        
        PreparedStatement deleteStmt = null;
        
        try {
            deleteStmt = pgConnection.prepareStatement(isolateAesReviewedPhenotypeDelete);
            deleteStmt.setLong(1, isolateRenAesIsolateInformationId);
            deleteStmt.executeUpdate();
        } finally {
            if (deleteStmt != null) {
                deleteStmt.close();
            }
        }
    }

    /**
     * Removes every all-phenotype row of the AES information row in one statement.
     */
    private void deleteIsolateAesAllPhenotype(long isolateRenAesIsolateInformationId) throws SQLException {
        String tableName = "isolate_aes_all_phenotype"; //$NON-NLS-1$

        String isolateAesAllPhenotypeDelete = "DELETE FROM " + tableName //$NON-NLS-1$
                    + " WHERE isolate_info_id = ?"; //$NON-NLS-1$ 
        
        PreparedStatement deleteStmt = null;
        
        try {
            deleteStmt = pgConnection.prepareStatement(isolateAesAllPhenotypeDelete);
            deleteStmt.setLong(1, isolateRenAesIsolateInformationId);
            deleteStmt.executeUpdate();
        } finally {
            if (deleteStmt != null) {
                deleteStmt.close();
            }
        }
    }
    
    /**
     * Removes all coded comment rows of the isolate. deleteIsolate calls it before deleting the
     * isolate row.
     */
    private void deleteIsolateCodedCommentList(long isolateId) throws SQLException {
        String tableName = "isolate_coded_comment_list"; //$NON-NLS-1$

        String isolateCodedCommentListDelete = "DELETE FROM " + tableName + " WHERE isolate_id = ?"; //$NON-NLS-1$ //$NON-NLS-2$ 

        PreparedStatement deleteStmt = null;

        try {
            deleteStmt = pgConnection.prepareStatement(isolateCodedCommentListDelete);
            deleteStmt.setLong(1, isolateId);
            deleteStmt.executeUpdate();
        } finally {
            if (deleteStmt != null) {
                deleteStmt.close();
            }
        }
    }
    
    /**
     * Removes all electronic signature rows of the isolate. deleteIsolate calls it before deleting
     * the isolate row.
     */
    private void deleteIsolateElectronicSignature(long isolateId) throws SQLException {
        String tableName = "isolate_electronic_signature"; //$NON-NLS-1$

        String isolateElectronicSignatureDelete = "DELETE FROM " + tableName + " WHERE isolate_id = ?"; //$NON-NLS-1$ //$NON-NLS-2$ 

        PreparedStatement deleteStmt = null;

        try {
            deleteStmt = pgConnection.prepareStatement(isolateElectronicSignatureDelete);
            deleteStmt.setLong(1, isolateId);
            deleteStmt.executeUpdate();
        } finally {
            if (deleteStmt != null) {
                deleteStmt.close();
            }
        }
    }
    
    /**
     * Removes all lab report rows of the isolate. deleteIsolate calls it before deleting the
     * isolate row.
     */
    private void deleteIsolateLabReport(long isolateId) throws SQLException {
        String tableName = "isolate_lab_report"; //$NON-NLS-1$

        String isolateLabReportDelete = "DELETE FROM " + tableName + " WHERE isolate_id = ?"; //$NON-NLS-1$ //$NON-NLS-2$ 

        PreparedStatement deleteStmt = null;

        try {
            deleteStmt = pgConnection.prepareStatement(isolateLabReportDelete);
            deleteStmt.setLong(1, isolateId);
            deleteStmt.executeUpdate();
        } finally {
            if (deleteStmt != null) {
                deleteStmt.close();
            }
        }
    }
    
    /**
     * Deletes an AES detail report by id after the isolate that named it is gone; an id of 0 comes
     * from a NULL key.
     */
    private void deleteIsolateAesDetailReport(long id) throws SQLException { 
        String tableName = "isolate_aes_detail_report"; //$NON-NLS-1$

        String isolateAesDetailReportDelete = "DELETE FROM " + tableName  //$NON-NLS-1$
                                                            + " WHERE id = ?"; //$NON-NLS-1$ 

        PreparedStatement deleteStmt = null;

        try {
            deleteStmt = pgConnection.prepareStatement(isolateAesDetailReportDelete);
            deleteStmt.setLong(1, id);
            deleteStmt.executeUpdate();
        } finally {
            if (deleteStmt != null) {
                deleteStmt.close();
            }
        }
    }
    
    /**
     * Deletes a card detail report by id after the isolate that named it is gone; an id of 0 comes
     * from a NULL key.
     */
    private void deleteIsolateCardDetailReport(long id) throws SQLException {
        String tableName = "isolate_card_detail_report"; //$NON-NLS-1$

        String isolateCardDetailReportDelete = "DELETE FROM " + tableName //$NON-NLS-1$
                                                            + " WHERE id = ?"; //$NON-NLS-1$ 

        PreparedStatement deleteStmt = null;

        try {
            deleteStmt = pgConnection.prepareStatement(isolateCardDetailReportDelete);
            deleteStmt.setLong(1, id);
            deleteStmt.executeUpdate();
        } finally {
            if (deleteStmt != null) {
                deleteStmt.close();
            }
        }
    }
    
    /**
     * Deletes one isolate id result. It reads the row's taxon_result_id, deletes the row, then
     * clears the slashline rows around that taxon result, which also queues it in
     * taxonResultsToRemove. The taxon result row itself is left for the caller's final loop.
     */
    private void deleteIsolateIdResult(long id) throws SQLException {
        String tableName = "isolate_id_result"; //$NON-NLS-1$
              
        String isolateIdResultGetForeignKeys = "SELECT taxon_result_id FROM " //$NON-NLS-1$
                          + tableName + " WHERE id = ?"; //$NON-NLS-1$ 
        String isolateIdResultDelete = "DELETE FROM " + tableName + " WHERE id = ?"; //$NON-NLS-1$ //$NON-NLS-2$

        PreparedStatement getForeignKeysStmt = null;
        ResultSet getForeignKeysResultSet = null;
        PreparedStatement deleteStmt = null;
        
        try {
            getForeignKeysStmt = pgConnection.prepareStatement(isolateIdResultGetForeignKeys);
            getForeignKeysStmt.setLong(1, id);
            getForeignKeysResultSet = getForeignKeysStmt.executeQuery();
                    
            while (getForeignKeysResultSet.next()) {
                long isolate_taxon_result_id_fkey = getForeignKeysResultSet.getLong(1);

                deleteStmt = pgConnection.prepareStatement(isolateIdResultDelete);
                deleteStmt.setLong(1, id);
                deleteStmt.executeUpdate();
                deleteStmt.close();
                this.deleteTaxonResultSlashline(isolate_taxon_result_id_fkey);
            }
        } finally {
            try {
                if (getForeignKeysStmt != null) {
                    getForeignKeysStmt.close();
                }
            } finally {
                if (deleteStmt != null) {
                    deleteStmt.close();
                }
            }
        }
    }
    
    /**
     * Deletes one taxon result by id. It is reached only from the loops over taxonResultsToRemove,
     * after the rows that referred to it are gone.
     */
    private void deleteTaxonResult(long id) throws SQLException {
        String tableName = "taxon_result"; //$NON-NLS-1$

        String taxonResultDelete = "DELETE FROM " + tableName  //$NON-NLS-1$
                                            + " WHERE id = ?"; //$NON-NLS-1$ 
        logger.fine("deleteTaxonResult(" + id + ")"); //$NON-NLS-1$ //$NON-NLS-2$
        
        PreparedStatement deleteStmt = null;
        
        try {
            deleteStmt = pgConnection.prepareStatement(taxonResultDelete);
            deleteStmt.setLong(1, id);
            deleteStmt.executeUpdate();
        } finally {
            if (deleteStmt != null) {
                deleteStmt.close();
            }
        }
    }
    
    /**
     * Queues the taxon result, then finds the slashline group it belongs to and deletes every row
     * of that group, queueing each row's id and group id too. The inner select picks the
     * slashline_taxon_id of any row where the given id is either the group id or the row id. The
     * outer select returns all rows with that group id. Example: with rows (8, 20) and (9, 20), a
     * given id of 8 or 20 yields group 20. Both rows are deleted, and 8, 9 and 20 join the queue.
     */
    private void deleteTaxonResultSlashline(long taxonResultId) throws SQLException {
        
        String tableName = "taxon_result_slashline"; //$NON-NLS-1$

        // When no row matches, the inner select yields no value and the outer select returns
        // nothing. If the inner select yields more than one distinct group id, the database
        // rejects the scalar comparison and an SQLException reaches the caller.
        String taxonResultSlashlineGetForeignKeys = 
                "SELECT id, slashline_taxon_id FROM " //$NON-NLS-1$
                + tableName
                + " WHERE slashline_taxon_id = " //$NON-NLS-1$
                + "(select distinct slashline_taxon_id from "  //$NON-NLS-1$
                + tableName
                + " WHERE slashline_taxon_id = ? or id = ?)"; //$NON-NLS-1$
        
        String taxonResultSlashlineDelete = "DELETE FROM " //$NON-NLS-1$
                + tableName + " WHERE id = ?";  //$NON-NLS-1$ 
        
        PreparedStatement getForeignKeysStmt = null;
        ResultSet getForeignKeysResultSet = null;
        PreparedStatement deleteStmt = null;
        
        // Queued before the lookup, so the taxon result is deleted later even when it has no
        // slashline rows.
        taxonResultsToRemove.add(taxonResultId);
        
        try {
            getForeignKeysStmt = pgConnection.prepareStatement(taxonResultSlashlineGetForeignKeys);
            getForeignKeysStmt.setLong(1, taxonResultId);
            getForeignKeysStmt.setLong(2, taxonResultId);
            getForeignKeysResultSet = getForeignKeysStmt.executeQuery();
            
            while (getForeignKeysResultSet.next()) {
                long id = getForeignKeysResultSet.getLong(1);
                long slashLineId = getForeignKeysResultSet.getLong(2);

                deleteStmt = pgConnection.prepareStatement(taxonResultSlashlineDelete);
                deleteStmt.setLong(1, id);
                taxonResultsToRemove.add(id);
                taxonResultsToRemove.add(slashLineId);
                deleteStmt.executeUpdate();
                deleteStmt.close();
                // Reset to null after each close, so the finally block closes only a statement
                // left open by an exception.
                deleteStmt = null;
            }
        } finally {
            try {
                if (getForeignKeysStmt != null) {
                    getForeignKeysStmt.close();
                }
            } finally {
                if (deleteStmt != null) {
                    deleteStmt.close();
                }
            }
        }
    }

    /**
     * Deletes one assay id result after its well results, its readings (matched through
     * id_assay_result_id) and its analysis results. The analysis results queue their taxon results
     * along the way.
     */
    private void deleteAssayIdResult(long id) throws SQLException {
        String tableName = "assay_id_result"; //$NON-NLS-1$

        String assayIdResultDelete = "DELETE FROM " + tableName //$NON-NLS-1$ 
                                                    + " WHERE id = ?"; //$NON-NLS-1$

        this.deleteAssayWellResult(id);
        this.deleteAssayResultReading("id_assay_result_id", id); //$NON-NLS-1$
        this.deleteAssayIdAnalysisResult(id);

        PreparedStatement deleteStmt = null;
        
        try {
            deleteStmt = pgConnection.prepareStatement(assayIdResultDelete);
            deleteStmt.setLong(1, id);
            deleteStmt.executeUpdate();
        } finally {
            if (deleteStmt != null) {
                deleteStmt.close();
            }
        }
    }
    
    /**
     * Removes every well result keyed to the id result in one statement.
     */
    private void deleteAssayWellResult(long assayIdResultId) throws SQLException {
        String tableName = "assay_well_result"; //$NON-NLS-1$

        String assayWellResultDelete = "DELETE FROM " + tableName  //$NON-NLS-1$
                            + " WHERE assay_id_assay_result_id = ?"; //$NON-NLS-1$

        PreparedStatement deleteStmt = null;

        try {
            deleteStmt = pgConnection.prepareStatement(assayWellResultDelete);
            deleteStmt.setLong(1, assayIdResultId);
            deleteStmt.executeUpdate();
        } finally {
            if (deleteStmt != null) {
                deleteStmt.close();
            }
        }
    }

    /**
     * The column name is concatenated into the SQL because readings can point at either an id
     * result or an AST result. Both callers pass fixed column names; the id value is still bound
     * as a parameter.
     */
    private void deleteAssayResultReading(String fkeyColumnName, long assayResultId) throws SQLException {
        String tableName = "assay_result_reading"; //$NON-NLS-1$

        String assayResultReadingDelete = "DELETE FROM " + tableName + " WHERE " + fkeyColumnName + " = ?"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

        PreparedStatement deleteStmt = null;

        try {
            deleteStmt = pgConnection.prepareStatement(assayResultReadingDelete);
            deleteStmt.setLong(1, assayResultId);
            deleteStmt.executeUpdate();
        } finally {
            if (deleteStmt != null) {
                deleteStmt.close();
            }
        }
    }
    
    /**
     * Works through each analysis result of the id result. Its supplemental tests, org message
     * rows and contra test map rows are deleted first, then the analysis row. Then the slashline
     * group of its result_taxon is cleared, which queues that taxon result for the caller's final
     * loop.
     */
    private void deleteAssayIdAnalysisResult(long assayIdResultId) throws SQLException {
        String tableName = "assay_id_analysis_result"; //$NON-NLS-1$

        String assayIdAnalysisResultGetKeys = "SELECT id, result_taxon FROM " //$NON-NLS-1$
                + tableName + " WHERE assay_id_result_id = ?"; //$NON-NLS-1$
        String assayIdAnalysisResultDelete = "DELETE FROM " + tableName //$NON-NLS-1$
                + " WHERE id = ?"; //$NON-NLS-1$
        
        PreparedStatement getKeysStmt = null;
        ResultSet getKeysResultSet = null;
        PreparedStatement deleteStmt = null;

        try {
            getKeysStmt = pgConnection.prepareStatement(assayIdAnalysisResultGetKeys);
            getKeysStmt.setLong(1, assayIdResultId);
            getKeysResultSet = getKeysStmt.executeQuery();

            while (getKeysResultSet.next()) {
                long id = getKeysResultSet.getLong(1);
                long taxonResultId = getKeysResultSet.getLong(2);

                this.deleteAssayIdAnalysisSupplementalTest(id);
                this.deleteAssayIdAnalysisOrgMessage(id);
                this.deleteAssayIdAnalysisContraTestResultMap(id);

                deleteStmt = pgConnection.prepareStatement(assayIdAnalysisResultDelete);
                deleteStmt.setLong(1, id);
                deleteStmt.executeUpdate();
                deleteStmt.close();
                // Runs after the analysis row is gone, so this analysis row no longer refers to
                // the taxon result when the final loop deletes it.
                this.deleteTaxonResultSlashline(taxonResultId);
            }
        } finally {
            try {
                if (getKeysStmt != null) {
                    getKeysStmt.close();
                }
            } finally {
                if (deleteStmt != null) {
                    deleteStmt.close();
                }
            }
        }
    }

    /**
     * For each supplemental test of the analysis result, deletes its result map rows and then the
     * test row itself.
     */
    private void deleteAssayIdAnalysisSupplementalTest(long assayIdAnalysisResultId) throws SQLException {
        String tableName = "assay_id_analysis_supplemental_test"; //$NON-NLS-1$

        String assayIdAnalysisSupplementalTestGetKeys = "SELECT id FROM " //$NON-NLS-1$
                + tableName + " WHERE id_analysis_result_id = ?"; //$NON-NLS-1$
        String assayIdAnalysisSupplementalTestDelete = "DELETE FROM " + tableName //$NON-NLS-1$
                + " WHERE id = ?"; //$NON-NLS-1$
        
        PreparedStatement getKeysStmt = null;
        ResultSet getKeysResultSet = null;
        PreparedStatement deleteStmt = null;

        try {
            getKeysStmt = pgConnection.prepareStatement(assayIdAnalysisSupplementalTestGetKeys);
            getKeysStmt.setLong(1, assayIdAnalysisResultId);
            getKeysResultSet = getKeysStmt.executeQuery();

            while (getKeysResultSet.next()) {
                long id = getKeysResultSet.getLong(1);

                this.deleteAssayIdAnalysisSupplementalTestResultMap(id);

                // Prepared and closed inside each pass; the finally block only matters when an
                // exception leaves it open.
                deleteStmt = pgConnection.prepareStatement(assayIdAnalysisSupplementalTestDelete);
                deleteStmt.setLong(1, id);
                deleteStmt.executeUpdate();
                deleteStmt.close();
            }
        } finally {
            try {
                if (deleteStmt != null) {
                    deleteStmt.close();
                }
            } finally {
                if (getKeysStmt != null) {
                    getKeysStmt.close();
                }
            }
        }
    }

    /**
     * Removes the map rows whose supplemental_test_result_id is the supplemental test's id, before
     * that test row is deleted.
     */
    private void deleteAssayIdAnalysisSupplementalTestResultMap(long supplementalTestResultId) throws SQLException {
        String tableName = "assay_id_analysis_supplemental_test_result_map"; //$NON-NLS-1$

        String assayIdAnalysisSupplementalTestResultMapDelete = "DELETE FROM " + tableName //$NON-NLS-1$
                + " WHERE supplemental_test_result_id = ?"; //$NON-NLS-1$

        PreparedStatement deleteStmt = null;

        try {
            deleteStmt = pgConnection.prepareStatement(assayIdAnalysisSupplementalTestResultMapDelete);
            deleteStmt.setLong(1, supplementalTestResultId);
            deleteStmt.executeUpdate();
        } finally {
            if (deleteStmt != null) {
                deleteStmt.close();
            }
        }
    }

    /**
     * Removes all org message rows of the analysis result in one statement.
     */
    private void deleteAssayIdAnalysisOrgMessage(long assayIdAnalysisResultId) throws SQLException {
        String tableName = "assay_id_analysis_org_message"; //$NON-NLS-1$

        String assayIdAnalysisOrgMessageDelete = "DELETE FROM " + tableName //$NON-NLS-1$
                + " WHERE id_analysis_result_id = ?"; //$NON-NLS-1$

        PreparedStatement deleteStmt = null;

        try {
            deleteStmt = pgConnection.prepareStatement(assayIdAnalysisOrgMessageDelete);
            deleteStmt.setLong(1, assayIdAnalysisResultId);
            deleteStmt.executeUpdate();
        } finally {
            if (deleteStmt != null) {
                deleteStmt.close();
            }
        }
    }

    /**
     * Removes all contra test result map rows of the analysis result in one statement.
     */
    private void deleteAssayIdAnalysisContraTestResultMap(long assayIdAnalysisResultId) throws SQLException {
        String tableName = "assay_id_analysis_contra_test_result_map"; //$NON-NLS-1$

        String assayIdAnalysisContraTestResultMapDelete = "DELETE FROM " + tableName //$NON-NLS-1$
                + " WHERE id_analysis_result_id = ?"; //$NON-NLS-1$

        PreparedStatement deleteStmt = null;

        try {
            deleteStmt = pgConnection.prepareStatement(assayIdAnalysisContraTestResultMapDelete);
            deleteStmt.setLong(1, assayIdAnalysisResultId);
            deleteStmt.executeUpdate();
        } finally {
            if (deleteStmt != null) {
                deleteStmt.close();
            }
        }
    }
    
    /**
     * Deletes one AST result after its readings (matched through ast_assay_result_id), its AST
     * analysis results and its AES results. With id 0, taken from a NULL key, each step matches
     * only rows keyed by 0.
     */
    private void deleteAssayAstResult(long id) throws SQLException {
        String tableName = "assay_ast_result"; //$NON-NLS-1$
      
        String assayIdResultDelete = "DELETE FROM " + tableName //$NON-NLS-1$ 
                                            + " WHERE id = ?"; //$NON-NLS-1$
      
        this.deleteAssayResultReading("ast_assay_result_id", id); //$NON-NLS-1$
        this.deleteAssayAstAnalysisResult(id);
        this.deleteAssayAesResult(id);

        PreparedStatement deleteStmt = null;
        
        try {
            deleteStmt = pgConnection.prepareStatement(assayIdResultDelete);
            deleteStmt.setLong(1, id);
            deleteStmt.executeUpdate();
        } finally {
            if (deleteStmt != null) {
                deleteStmt.close();
            }
        }
    }

    /**
     * Removes every AST analysis result of the AST result in one statement.
     */
    private void deleteAssayAstAnalysisResult(long assayAstResultId) throws SQLException {
        String tableName = "assay_ast_analysis_result"; //$NON-NLS-1$

        String assayAstAnalysisResultDelete = "DELETE FROM " + tableName //$NON-NLS-1$
                + " WHERE ast_assay_result_id = ?"; //$NON-NLS-1$

        PreparedStatement deleteStmt = null;

        try {
            deleteStmt = pgConnection.prepareStatement(assayAstAnalysisResultDelete);
            deleteStmt.setLong(1, assayAstResultId);
            deleteStmt.executeUpdate();
        } finally {
            if (deleteStmt != null) {
                deleteStmt.close();
            }
        }
    }

    /**
     * Handles every AES result that names the AST result as either its deduced or its observed
     * result. For each one, six dependent tables are cleared, the row is deleted, and then the
     * unusual result and mic correction it named are deleted. Their ids are read before the
     * delete, and a NULL reads as 0.
     */
    private void deleteAssayAesResult(long assayAstResultId) throws SQLException {
        String tableName = "assay_aes_result"; //$NON-NLS-1$

        String assayAesResultGetKeys = "SELECT id, unusual_result_id, mic_correction_id FROM " //$NON-NLS-1$
                + tableName + " WHERE " //$NON-NLS-1$
                + "ast_assay_deduced_result_id = ? OR ast_assay_observed_result_id = ?"; //$NON-NLS-1$
        String assayAesResultDelete = "DELETE FROM " + tableName //$NON-NLS-1$
                + " WHERE id = ?"; //$NON-NLS-1$
        
        PreparedStatement getKeysStmt = null;
        ResultSet getKeysResultSet = null;
        PreparedStatement deleteStmt = null;

        try {
            getKeysStmt = pgConnection.prepareStatement(assayAesResultGetKeys);
            getKeysStmt.setLong(1, assayAstResultId);
            // The same AST result id is bound to both placeholders of the OR condition.
            getKeysStmt.setLong(2, assayAstResultId);
            getKeysResultSet = getKeysStmt.executeQuery();

            while (getKeysResultSet.next()) {
                long id = getKeysResultSet.getLong(1);
                long unusualResultIdFkey = getKeysResultSet.getLong(2);
                long micCorrectionIdFkey = getKeysResultSet.getLong(3);

                // The dependents go first. Some of these calls also queue infection sites or
                // delete interpretation corrections and deduction methods themselves.
                this.deleteAssayRenAesObservedDrugResultPhenotypes(id);
                this.deleteAssayAesResultCategoryCallMap(id);
                this.deleteAssayAesResultMicInterpreterInterpretationMap(id);
                this.deleteAssayAesResultOriginalAesCategoryCallMap(id);
                this.deleteAssayAesResultInterpretationCorrectionMap(id);
                this.deleteAssayAesResultDeductionMethodMap(id);

                deleteStmt = pgConnection.prepareStatement(assayAesResultDelete);
                deleteStmt.setLong(1, id);
                deleteStmt.executeUpdate();
                deleteStmt.close();

                this.deleteAssayAesUnusualResult(unusualResultIdFkey);
                this.deleteAssayAesMicCorrection(micCorrectionIdFkey);
            }
        } finally {
            try {
                if (getKeysStmt != null) {
                    getKeysStmt.close();
                }
            } finally {
                if (deleteStmt != null) {
                    deleteStmt.close();
                }
            }
        }
    }
    
    /**
     * Removes every observed drug result phenotype row whose result_id is the AES result.
     */
    private void deleteAssayRenAesObservedDrugResultPhenotypes(long assayAesResultId) throws SQLException {
        String tableName = "assay_ren_aes_observed_drug_result_phenotypes"; //$NON-NLS-1$

        String assayRenAesObservedDrugResultPhenotypesDelete = "DELETE FROM " + tableName //$NON-NLS-1$
                + " WHERE result_id = ?"; //$NON-NLS-1$

        PreparedStatement deleteStmt = null;

        try {
            deleteStmt = pgConnection.prepareStatement(assayRenAesObservedDrugResultPhenotypesDelete);
            deleteStmt.setLong(1, assayAesResultId);
            deleteStmt.executeUpdate();
        } finally {
            if (deleteStmt != null) {
                deleteStmt.close();
            }
        }
    }

    /**
     * Reads the infection site of each map row for this result and queues it. The delete is by
     * result_id, so the first pass removes all map rows of the result and later passes remove
     * none. Every row's site id is still queued.
     */
    private void deleteAssayAesResultCategoryCallMap(long assayAesResultId) throws SQLException {
        String tableName = "assay_aes_result_category_call_map"; //$NON-NLS-1$

        String assayAesResultCategoryCallMapGetForeignKeys = "SELECT infection_site_id FROM " //$NON-NLS-1$
                + tableName + " WHERE result_id = ?"; //$NON-NLS-1$
        String assayAesResultCategoryCallMapDelete = "DELETE FROM " + tableName //$NON-NLS-1$
                + " WHERE result_id = ?"; //$NON-NLS-1$
        
        PreparedStatement getForeignKeysStmt = null;
        ResultSet getForeignKeysResultSet = null;
        PreparedStatement deleteStmt = null;

        try {
            getForeignKeysStmt = pgConnection.prepareStatement(assayAesResultCategoryCallMapGetForeignKeys);
            getForeignKeysStmt.setLong(1, assayAesResultId);
            getForeignKeysResultSet = getForeignKeysStmt.executeQuery();

            while (getForeignKeysResultSet.next()) {
                long infectionSiteId = getForeignKeysResultSet.getLong(1);

                deleteStmt = pgConnection.prepareStatement(assayAesResultCategoryCallMapDelete);
                deleteStmt.setLong(1, assayAesResultId);
                deleteStmt.executeUpdate();
                deleteStmt.close();
                this.addToAssayAesInfectionSitesToDelete(infectionSiteId);
            }
        } finally {
            try {
                if (getForeignKeysStmt != null) {
                    getForeignKeysStmt.close();
                }
            } finally {
                if (deleteStmt != null) {
                    deleteStmt.close();
                }
            }
        }       
    }

    /**
     * Same pattern as the category call map: one delete by result_id on the first pass, plus one
     * queued infection site per row read.
     */
    private void deleteAssayAesResultMicInterpreterInterpretationMap(long assayAesResultId) throws SQLException {
        String tableName = "assay_aes_result_mic_interpreter_interpretation_map"; //$NON-NLS-1$

        String assayAesResultMicInterpreterInterpretationMapGetForeignKeys = 
                "SELECT infection_site_id FROM " //$NON-NLS-1$
                + tableName + " WHERE result_id = ?"; //$NON-NLS-1$
        String assayAesResultMicInterpreterInterpretationMapDelete = 
                "DELETE FROM " + tableName //$NON-NLS-1$
                + " WHERE result_id = ?"; //$NON-NLS-1$
        
        PreparedStatement getForeignKeysStmt = null;
        ResultSet getForeignKeysResultSet = null;
        PreparedStatement deleteStmt = null;

        try {
            getForeignKeysStmt = pgConnection.prepareStatement(assayAesResultMicInterpreterInterpretationMapGetForeignKeys);
            getForeignKeysStmt.setLong(1, assayAesResultId);
            getForeignKeysResultSet = getForeignKeysStmt.executeQuery();

            while (getForeignKeysResultSet.next()) {
                long infectionSiteId = getForeignKeysResultSet.getLong(1);

                deleteStmt = pgConnection.prepareStatement(assayAesResultMicInterpreterInterpretationMapDelete);
                deleteStmt.setLong(1, assayAesResultId);
                deleteStmt.executeUpdate();
                deleteStmt.close();
                this.addToAssayAesInfectionSitesToDelete(infectionSiteId);
            }
        } finally {
            try {
                if (deleteStmt != null) {
                    deleteStmt.close();
                }
            } finally {
                if (getForeignKeysStmt != null) {
                    getForeignKeysStmt.close();
                }
            }
        }       
    }

    /**
     * Same pattern again for the original category call map, queueing the infection site of each
     * row read.
     */
    private void deleteAssayAesResultOriginalAesCategoryCallMap(long assayAesResultId) throws SQLException {
        String tableName = "assay_aes_result_original_aes_category_call_map"; //$NON-NLS-1$

        String assayAesResultOriginalAesCategoryCallMapGetForeignKeys = 
                "SELECT infection_site_id FROM " //$NON-NLS-1$
                + tableName
                + " WHERE result_id = ?"; //$NON-NLS-1$
        String assayAesResultOriginalAesCategoryCallMapDelete = 
                "DELETE FROM " + tableName //$NON-NLS-1$
                + " WHERE result_id = ?"; //$NON-NLS-1$
        
        PreparedStatement getForeignKeysStmt = null;
        ResultSet getForeignKeysResultSet = null;
        PreparedStatement deleteStmt = null;

        try {
            getForeignKeysStmt = pgConnection.prepareStatement(assayAesResultOriginalAesCategoryCallMapGetForeignKeys);
            getForeignKeysStmt.setLong(1, assayAesResultId);
            getForeignKeysResultSet = getForeignKeysStmt.executeQuery();

            while (getForeignKeysResultSet.next()) {
                long infectionSiteId = getForeignKeysResultSet.getLong(1);

                deleteStmt = pgConnection.prepareStatement(assayAesResultOriginalAesCategoryCallMapDelete);
                deleteStmt.setLong(1, assayAesResultId);
                deleteStmt.executeUpdate();
                deleteStmt.close();
                this.addToAssayAesInfectionSitesToDelete(infectionSiteId);
            }
        } finally {
            try {
                if (getForeignKeysStmt != null) {
                    getForeignKeysStmt.close();
                }
            } finally {
                if (deleteStmt != null) {
                    deleteStmt.close();
                }
            }
        }     
    }

    /**
     * Same pattern, but each map row also names an interpretation correction. That correction is
     * deleted right after the map rows, which referred to it, are removed.
     */
    private void deleteAssayAesResultInterpretationCorrectionMap(long assayAesResultId) throws SQLException {
        String tableName = "assay_aes_result_interpretation_correction_map"; //$NON-NLS-1$

        String assayAesResultInterpretationCorrectionMapGetForeignKeys = "SELECT infection_site_id, " //$NON-NLS-1$
                + "intrepretation_correction_id FROM " //$NON-NLS-1$
                + tableName + " WHERE result_id = ?"; //$NON-NLS-1$ 
        String assayAesResultInterpretationCorrectionMapDelete = "DELETE FROM " + tableName //$NON-NLS-1$
                + " WHERE result_id = ?"; //$NON-NLS-1$
        
        PreparedStatement getForeignKeysStmt = null;
        ResultSet getForeignKeysResultSet = null;
        PreparedStatement deleteStmt = null;

        try {
            getForeignKeysStmt = pgConnection.prepareStatement(assayAesResultInterpretationCorrectionMapGetForeignKeys);
            getForeignKeysStmt.setLong(1, assayAesResultId);
            getForeignKeysResultSet = getForeignKeysStmt.executeQuery();

            while (getForeignKeysResultSet.next()) {
                long infectionSiteId = getForeignKeysResultSet.getLong(1);
                long interpretationCorrectionId = getForeignKeysResultSet.getLong(2);
                
                deleteStmt = pgConnection.prepareStatement(assayAesResultInterpretationCorrectionMapDelete);
                deleteStmt.setLong(1, assayAesResultId);
                deleteStmt.executeUpdate();
                deleteStmt.close();
                this.addToAssayAesInfectionSitesToDelete(infectionSiteId);
                
                this.deleteAssayAesResultInterpretationCorrection(interpretationCorrectionId);
            }
        } finally {
            try {
                if (deleteStmt != null) {
                    deleteStmt.close();
                }
            } finally {
                if (getForeignKeysStmt != null) {
                    getForeignKeysStmt.close();
                }
            }
        }     
    }
    
    /**
     * Same pattern, but each map row also names a deduction method. That method and its dependents
     * are deleted right after the map rows are removed.
     */
    private void deleteAssayAesResultDeductionMethodMap(long assayAesResultId) throws SQLException {
        String tableName = "assay_aes_result_deduction_method_map"; //$NON-NLS-1$

        String assayAesResultDeductionMethodMapGetForeignKeys = "SELECT infection_site_id, " //$NON-NLS-1$
                + "deduction_method_id FROM " //$NON-NLS-1$
                + tableName + " WHERE result_id = ?"; //$NON-NLS-1$ 
        String assayAesResultDeductionMethodMapDelete = "DELETE FROM " + tableName //$NON-NLS-1$
                + " WHERE result_id = ?"; //$NON-NLS-1$
        
        PreparedStatement getForeignKeysStmt = null;
        ResultSet getForeignKeysResultSet = null;
        PreparedStatement deleteStmt = null;

        try {
            getForeignKeysStmt = pgConnection.prepareStatement(assayAesResultDeductionMethodMapGetForeignKeys);
            getForeignKeysStmt.setLong(1, assayAesResultId);
            getForeignKeysResultSet = getForeignKeysStmt.executeQuery();

            while (getForeignKeysResultSet.next()) {
                long infectionSiteId = getForeignKeysResultSet.getLong(1);
                long deductionMethodId = getForeignKeysResultSet.getLong(2);

                deleteStmt = pgConnection.prepareStatement(assayAesResultDeductionMethodMapDelete);
                deleteStmt.setLong(1, assayAesResultId);
                deleteStmt.executeUpdate();
                deleteStmt.close();
                this.addToAssayAesInfectionSitesToDelete(infectionSiteId);
                
                this.deleteAssayAesDeductionMethod(deductionMethodId);
            }
        } finally {
            try {
                if (getForeignKeysStmt != null) {
                    getForeignKeysStmt.close();
                }
            } finally {
                if (deleteStmt != null) {
                    deleteStmt.close();
                }
            }
        }       
    }

    /**
     * Only collects ids; the set ignores repeats, and the declared SQLException is never thrown.
     */
    private void addToAssayAesInfectionSitesToDelete(long id) throws SQLException {
                aesInfectionSites.add(id);
    }

    /**
     * Deletes every queued infection site with one prepared statement, rebinding the id for each
     * one. With an empty set the statement is prepared but nothing runs. The set is not cleared
     * afterwards.
     */
    private void deleteAssayAesInfectionSites() throws SQLException {
        String tableName = "assay_aes_infection_site"; //$NON-NLS-1$

        String assayAesInfectionSiteDelete = "DELETE FROM " + tableName //$NON-NLS-1$
                + " WHERE id = ?"; //$NON-NLS-1$
        
        
        PreparedStatement deleteStmt = null;

        try {
            deleteStmt = pgConnection.prepareStatement(assayAesInfectionSiteDelete);
            for (long id : aesInfectionSites) {
                deleteStmt.setLong(1, id);
                deleteStmt.executeUpdate();
            }
        } finally {
            if (deleteStmt != null)
                deleteStmt.close();
        }   
    }

    /**
     * Deletes one interpretation correction after its correcting phenotype rows.
     */
    private void deleteAssayAesResultInterpretationCorrection(long id) throws SQLException {
        String tableName = "assay_aes_result_interpretation_correction"; //$NON-NLS-1$

        String assayAesResultInterpretationCorrectionDelete = "DELETE FROM " + tableName //$NON-NLS-1$
                + " WHERE id = ?"; //$NON-NLS-1$
        
        this.deleteAssayAesCorrectingPhenotypes(id);

        PreparedStatement deleteStmt = null;

        try {
            deleteStmt = pgConnection.prepareStatement(assayAesResultInterpretationCorrectionDelete);
            deleteStmt.setLong(1, id);
            deleteStmt.executeUpdate();
        } finally {
            if (deleteStmt != null) {
                deleteStmt.close();
            }
        }
    }

    /**
     * Removes the correcting phenotype rows whose ric_id is the interpretation correction's id.
     */
    private void deleteAssayAesCorrectingPhenotypes(long ricId) throws SQLException {
        String tableName = "assay_aes_correcting_phenotypes"; //$NON-NLS-1$

        String assayAesCorrectingPhenotypesDelete = "DELETE FROM " + tableName //$NON-NLS-1$
                + " WHERE ric_id = ?"; //$NON-NLS-1$

        PreparedStatement deleteStmt = null;

        try {
            deleteStmt = pgConnection.prepareStatement(assayAesCorrectingPhenotypesDelete);
            deleteStmt.setLong(1, ricId);
            deleteStmt.executeUpdate();
        } finally {
            if (deleteStmt != null) {
                deleteStmt.close();
            }
        }
    }

    /**
     * Deletes one deduction method after its drug, rule number and phenotype rows, all keyed by
     * deduction_method_id.
     */
    private void deleteAssayAesDeductionMethod(long id) throws SQLException {
        String tableName = "assay_aes_deduction_method"; //$NON-NLS-1$

        String assayAesDeductionMethodDelete = "DELETE FROM " + tableName //$NON-NLS-1$
                + " WHERE id = ?"; //$NON-NLS-1$

        this.deleteAssayAesDeductionMethodDrugs(id);
        this.deleteAssayAesDeductionMethodRuleNumber(id);
        this.deleteAssayAesDeductionMethodPhenotypes(id);
        
        PreparedStatement deleteStmt = null;

        try {
            deleteStmt = pgConnection.prepareStatement(assayAesDeductionMethodDelete);
            deleteStmt.setLong(1, id);
            deleteStmt.executeUpdate();
        } finally {
            if (deleteStmt != null) {
                deleteStmt.close();
            }
        }
    }

    /**
     * Removes all drug rows of the deduction method in one statement.
     */
    private void deleteAssayAesDeductionMethodDrugs(long deductionMethodId) throws SQLException {
        String tableName = "assay_aes_deduction_method_drugs"; //$NON-NLS-1$

        String assayAesDeductionMethodDrugsDelete = "DELETE FROM " + tableName //$NON-NLS-1$
                + " WHERE deduction_method_id = ?"; //$NON-NLS-1$
        
        PreparedStatement deleteStmt = null;

        try {
            deleteStmt = pgConnection.prepareStatement(assayAesDeductionMethodDrugsDelete);
            deleteStmt.setLong(1, deductionMethodId);
            deleteStmt.executeUpdate();
        } finally {
            if (deleteStmt != null) {
                deleteStmt.close();
            }
        }
    }

    /**
     * Removes all rule number rows of the deduction method in one statement.
     */
    private void deleteAssayAesDeductionMethodRuleNumber(long deductionMethodId) throws SQLException {
        String tableName = "assay_aes_deduction_method_rule_number"; //$NON-NLS-1$

        String assayAesDeductionMethodRuleNumberDelete = "DELETE FROM " + tableName //$NON-NLS-1$
                + " WHERE deduction_method_id = ?"; //$NON-NLS-1$
        
        PreparedStatement deleteStmt = null;

        try {
            deleteStmt = pgConnection.prepareStatement(assayAesDeductionMethodRuleNumberDelete);
            deleteStmt.setLong(1, deductionMethodId);
            deleteStmt.executeUpdate();
        } finally {
            if (deleteStmt != null) {
                deleteStmt.close();
            }
        }
    }

    /**
     * Removes all phenotype rows of the deduction method in one statement.
     */
    private void deleteAssayAesDeductionMethodPhenotypes(long deductionMethodId) throws SQLException {
        String tableName = "assay_aes_deduction_method_phenotypes"; //$NON-NLS-1$

        String assayAesDeductionMethodPhenotypesDelete = "DELETE FROM " + tableName //$NON-NLS-1$
                + " WHERE deduction_method_id = ?"; //$NON-NLS-1$
        
        PreparedStatement deleteStmt = null;

        try {
            deleteStmt = pgConnection.prepareStatement(assayAesDeductionMethodPhenotypesDelete);
            deleteStmt.setLong(1, deductionMethodId);
            deleteStmt.executeUpdate();
        } finally {
            if (deleteStmt != null) {
                deleteStmt.close();
            }
        }
    }

    /**
     * Deletes the unusual result named by an AES result, after that AES result row is gone.
     */
    private void deleteAssayAesUnusualResult(long id) throws SQLException {
        String tableName = "assay_aes_unusual_result"; //$NON-NLS-1$

        String assayAesUnusualResultDelete = "DELETE FROM " + tableName //$NON-NLS-1$
                + " WHERE id = ?"; //$NON-NLS-1$
        
        PreparedStatement deleteStmt = null;

        try {
            deleteStmt = pgConnection.prepareStatement(assayAesUnusualResultDelete);
            deleteStmt.setLong(1, id);
            deleteStmt.executeUpdate();
        } finally {
            if (deleteStmt != null) {
                deleteStmt.close();
            }
        }
    }
    
    /**
     * Deletes one mic correction after its resistance phenotype rows, once the AES result that
     * named it is gone.
     */
    private void deleteAssayAesMicCorrection(long id) throws SQLException {
        String tableName = "assay_aes_mic_correction"; //$NON-NLS-1$

        String assayAesMicCorrectionDelete = "DELETE FROM " + tableName //$NON-NLS-1$
                + " WHERE id = ?"; //$NON-NLS-1$

        this.deleteAssayAesMicCorrectionResistancePhenotypes(id);

        PreparedStatement deleteStmt = null;

        try {
            deleteStmt = pgConnection.prepareStatement(assayAesMicCorrectionDelete);
            deleteStmt.setLong(1, id);
            deleteStmt.executeUpdate();
        } finally {
            if (deleteStmt != null) {
                deleteStmt.close();
            }
        }
    }

    /**
     * Removes the resistance phenotype rows whose key_id is the mic correction's id.
     */
    private void deleteAssayAesMicCorrectionResistancePhenotypes(long micCorrectionId) throws SQLException {
        String tableName = "assay_aes_mic_correction_resistance_phenotypes"; //$NON-NLS-1$

        String assayAesMicCorrectionResistancePhenotypesDelete = "DELETE FROM " + tableName //$NON-NLS-1$
                + " WHERE key_id = ?"; //$NON-NLS-1$
        
        PreparedStatement deleteStmt = null;

        try {
            deleteStmt = pgConnection.prepareStatement(assayAesMicCorrectionResistancePhenotypesDelete);
            deleteStmt.setLong(1, micCorrectionId);
            deleteStmt.executeUpdate();
        } finally {
            if (deleteStmt != null) {
                deleteStmt.close();
            }
        }
    }

    /**
	 * Get row count of rows in tableName where columnName = selectId
	 * 
	 * @param tableName
	 *            - table name
	 * @param columnName
	 *            - column name
	 * @param selectId
	 *            - primary key value
	 * 
	 * @return int - row count
	 * @throws SQLException
	 */
	private int getRowCount(String tableName, String columnName, long selectId) throws SQLException {
		// Table and column names are concatenated into the SQL, so callers pass fixed names; only
		// the value is bound. count(*) returns exactly one row, so the -1 start value is never
		// returned: either the count is read or an exception propagates.
		String countQuery = "SELECT count(*) FROM " + tableName + " WHERE " + columnName + " = ?"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		int retValue = -1;
		PreparedStatement countStmt = null;
		ResultSet countResultSet = null;

		try {
			countStmt = pgConnection.prepareStatement(countQuery);
			countStmt.setLong(1, selectId);
			countResultSet = countStmt.executeQuery();
			
			countResultSet.next();
			retValue = countResultSet.getInt(1);
		} finally {
			if (countStmt != null) {
				countStmt.close();
			}
		}
		return retValue;
	}

    /**
     * Decrement list_index of isolates having same labId and higher list_index
     * 
     * @param labId - Lab ID of the deleted isolate 
     * @param listIndex - List Index of the deleted isolate
     * @throws SQLException
     * 
     */
    private void updateListIndexForDeletedIsolate(String labId, int listIndex) throws SQLException { 
        // Example: lab id L has isolates at indexes 0, 1, 2 and 3. Deleting index 1 turns 2 into 1
        // and 3 into 2, leaving 0, 1, 2 once the row is gone. Only rows with the same labid move,
        // and a NULL labid matches no rows.
        String updateQuery = "UPDATE isolate SET list_index = list_index-1 WHERE labid = ? AND list_index > ?"; //$NON-NLS-1$
        PreparedStatement updateStmt = null;
        try {
            updateStmt = pgConnection.prepareStatement(updateQuery);
            updateStmt.setString(1, labId);
            updateStmt.setInt(2, listIndex);
            int cnt = updateStmt.executeUpdate();
            // An INFO line is written only when at least one isolate moved.
            if (cnt > 0) {
                logger.log(Level.INFO, "Updated " + cnt + " isolates with labId=" + labId + ", listIndex=" + listIndex); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            }
        } finally {
            if (updateStmt != null) {
                updateStmt.close();
            }
        } 
    }
    
    /**
     * Deletes rows from Specimen and Patient tables. Only the rows referenced exclusively by
     *  deleted isolates are deleted.
     * 
     * @param commit - commit the transaction if any rows were deleted
     * @throws SQLException
     * 
     */
    public void removeUnusedSpecimen(boolean commit) throws SQLException {

        // Both statements take their IN list from String.format rather than bound parameters,
        // because the lists vary in length. The NOT EXISTS guards keep a specimen that an isolate
        // still uses and a patient that a specimen still uses. Example: specimenIds {5, 9}, with
        // an isolate still on 9, deletes only 5. Patient 3 of specimen 5 goes only if no specimen
        // row remains with patient_id 3.
        String deleteFromSpecimen = "DELETE FROM specimen s " +
                        "WHERE s.id IN (%s) " +
                        "AND NOT EXISTS(SELECT 1 FROM isolate WHERE specimen_id = s.id)";
        
        String deleteFromPatient = "DELETE FROM patient  p " +
                        "WHERE p.id IN (%s) " +
                        "AND NOT EXISTS(SELECT 1 FROM specimen WHERE patient_id = p.id)";
        PreparedStatement deleteStmt = null;
        PreparedStatement deletePatientsStmt = null;
        
        // With no collected specimens nothing runs, not even the patient delete, and nothing is
        // committed.
        if (!specimenIds.isEmpty()) {
            String inList = setToString(specimenIds);
            String query = String.format(deleteFromSpecimen, inList);
            logger.info("Deleting specimens that are referensed only by deleted isolates: "+query+" ("+specimenIds.size()+")");
            try {
                deleteStmt = pgConnection.prepareStatement(query);
                int deletedCnt = deleteStmt.executeUpdate();
                int deletedPatients = 0;
                logger.info("Deleted "+deletedCnt+" specimen");
                // Runs after the specimen delete, so patients whose last specimen was just removed
                // count as unused.
                if (!patientIds.isEmpty()) {
                    inList = setToString(patientIds);
                    query = String.format(deleteFromPatient, inList);
                    logger.info("Deleting patients that are referensed only by deleted specimen: "+query+" ("+patientIds.size()+")");
                    deletePatientsStmt = pgConnection.prepareStatement(query);
                    deletedPatients = deletePatientsStmt.executeUpdate();
                    logger.info("Deleted "+deletedPatients+" patients");
                }
                // Commits only when asked and when at least one row was deleted; deleteCassette
                // passes false.
                if (commit && deletedCnt + deletedPatients > 0) {
                    pgConnection.commit();
                }
            }
            finally {
                if (deleteStmt != null) {
                    deleteStmt.close();
                }
                if (deletePatientsStmt != null) {
                    deletePatientsStmt.close();
                }
            }
        }
    }

    private void deleteOrphanTaxonResults(String labId) throws SQLException {
        // Deletes taxon results whose qcorgcode starts with the lab id and that no analysis
        // result, isolate id result or slashline row refers to.
        String deleteQuery = "delete from taxon_result tr "+
          "where qcorgcode like ? "+
            "and not exists (select result_taxon from assay_id_analysis_result where result_taxon=tr.id) "+
            "and not exists (select taxon_result_id from isolate_id_result where taxon_result_id=tr.id) "+
            "and not exists (select id from taxon_result_slashline trs where trs.id=tr.id or trs.slashline_taxon_id=tr.id) ";

        // For ATCC strains, remove taxon results of this lab id that are no longer referenced anywhere
        if (labId != null && labId.startsWith("ATCC")) {
            PreparedStatement deleteStmt = null;
            try {
                deleteStmt = pgConnection.prepareStatement(deleteQuery);
                // The trailing % makes LIKE a prefix match. Example: lab id ATCC123 becomes
                // ATCC123%, which also matches ATCC1234.
                deleteStmt.setString(1, labId+"%");
                deleteStmt.executeUpdate();
            }
            finally {
                if (deleteStmt != null) {
                    deleteStmt.close();
                }
            }
        }        
    }
    
    /**
     * Joins the ids with StringUtil.toString and a comma separator; the result fills the IN (%s)
     * lists in removeUnusedSpecimen.
     */
    private String setToString(HashSet<Long> set) {
        String joined = StringUtil.toString(set, ",");
        return joined;
    }
}

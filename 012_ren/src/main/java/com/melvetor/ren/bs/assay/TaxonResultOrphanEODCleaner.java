/*
 * Runs an end-of-day maintenance step that, for the ACTIVE workspace only, deletes orphan taxon
 * result slashline rows and then orphan taxon result rows through the data-access object, logging
 * each returned row count. INACTIVE is accepted and does nothing, while any other workspace value
 * raises an update exception. The data-access object must be injected through its setter before
 * processing runs.
 */
package com.melvetor.ren.bs.assay;

import com.melvetor.common.exception.BSException;
import com.melvetor.common.exception.UpdateBSException;
import com.melvetor.common.message.CommonSystemMessageCode;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.ren.bs.endofday.EndOfDayMaintenanceProcess;
import com.melvetor.ren.common.enums.DataWorkspaceEnum;
import com.melvetor.ren.domain.TaxonResultDA;

import java.util.logging.Logger;

public class TaxonResultOrphanEODCleaner implements EndOfDayMaintenanceProcess {
  
  private static final Logger logger = Logger.getLogger(TaxonResultOrphanEODCleaner.class.getName());
  
  private TaxonResultDA taxonResultDA;
  
	@Override
	public void endOfDayProcessing( DataWorkspaceEnum workspace ) throws BSException {
    logger.info( "Processing the " + workspace + " workspace");
        
		if (workspace.equals(DataWorkspaceEnum.ACTIVE)) {
			deleteAllOrphanTaxonResults();
		}
		else if (!workspace.equals(DataWorkspaceEnum.INACTIVE)) {
			throw new UpdateBSException("Workspace value: " + workspace, new SystemMessage(CommonSystemMessageCode.INTERNAL_ERROR));
		}
	}
  
  public void deleteAllOrphanTaxonResults() {
    // Slashline rows are deleted before the taxon result rows. Each call reports the count that
    // the data-access method returns.
    deleteOrphanTaxonResultSlashlines();
    deleteOrphanTaxonResults();
  }
  
  private void deleteOrphanTaxonResultSlashlines() {
    int count = taxonResultDA.deleteOrphanTaxonResultSlashlines();
    logger.info( "Deleted " + count + " orphan taxon result slashline row(s)." );
  }
  
  private void deleteOrphanTaxonResults() {
    int count = taxonResultDA.deleteOrphanTaxonResults();
    logger.info( "Deleted " + count + " orphan taxon result row(s)." );
  }
  
  public void setTaxonResultDA( TaxonResultDA taxonResultDA ) {
    this.taxonResultDA = taxonResultDA;
  }
}

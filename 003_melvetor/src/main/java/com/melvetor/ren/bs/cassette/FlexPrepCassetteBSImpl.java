package com.melvetor.ren.bs.cassette;

import com.melvetor.ren.common.enums.ReconciliationStatusEnum;
import com.melvetor.ren.domain.cassette.Cassette;
import com.melvetor.ren.domain.cassette.ReconciliationRecord;
import com.melvetor.ren.domain.cassette.SlotReconciliationRecord;

import java.util.Iterator;

/**  Business Service for interacting with VirtualCassette records for FlexPrep
 *    
 *	 Virtual cassette data is based on orders associated with com.melvetor.ren.common.enums.cassette.CassetteSourceEnum.WEBSCS.
 *
 *   FlexPrepCassetteBSImpl assists with the management of these virtual cassettes.
 */


public class FlexPrepCassetteBSImpl extends VirtualCassetteBSImpl {
	
	
    /** This method further prepares the VirtualCassette before deleting it.
     *	Associated reconciliation records are deleted.
     * @param realCassette the Cassette associated with the Virtual Cassette 
     */
	@Override
	protected void prepareVirtualCassetteDeletion(Cassette realCassette) {
		
		// Reconciliation records refer to the real and virtual cassettes, so those tied to this
		// real cassette are removed here and none outlive the virtual cassette.
		cassetteDA.deleteAssociatedReconciliationRecords(realCassette);
	}
	
	
	/**
	 * FlexPrep counts a reconciliation as successful if the base rule accepts it, or if every slot
	 * discrepancy is only a BCI download mismatch.
	 */
	@Override
	protected boolean isReconciliationSuccessful(ReconciliationRecord reconRecord) {
		
		boolean isReconciliationSuccessful = super.isReconciliationSuccessful(reconRecord)  ||  hasBCIDownloadMismatchOnly(reconRecord);
			  
		return isReconciliationSuccessful;  
	}
	
	
	/**
	 * True for a null record and for a record with no slot records. False as soon as one slot has
	 * any reason other than BCI_DOWNLOAD_MISMATCH.
	 */
	private boolean hasBCIDownloadMismatchOnly(ReconciliationRecord reconRecord) {

		boolean hasBCIDownloadMismatchOnly = true;
		if (reconRecord != null) {

			for (SlotReconciliationRecord slotRecord : reconRecord.getSlotReconciliationRecords())  {

				if (ReconciliationStatusEnum.BCI_DOWNLOAD_MISMATCH != slotRecord.getReason()) {
					hasBCIDownloadMismatchOnly = false;
					break;
				}
			}
		}

		return hasBCIDownloadMismatchOnly;


	}
	
	
}

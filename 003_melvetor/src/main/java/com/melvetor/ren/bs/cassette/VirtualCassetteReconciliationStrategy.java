package com.melvetor.ren.bs.cassette;

import com.melvetor.common.exception.CreateBSException;
import com.melvetor.common.exception.ReadBSException;
import com.melvetor.common.exception.SystemException;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.common.util.LocalizedDate;
import com.melvetor.ren.bs.assay.AssayBS;
import com.melvetor.ren.bs.assay.IDAssayBS;
import com.melvetor.ren.bs.assay.IsolateBS;
import com.melvetor.ren.bs.bci.BciConfigBS;
import com.melvetor.ren.bs.config.GeneralConfigBS;
import com.melvetor.ren.common.CardStatusEnum;
import com.melvetor.ren.common.enums.ReconciliationStatusEnum;
import com.melvetor.ren.domain.assay.Assay;
import com.melvetor.ren.domain.cassette.Cassette;
import com.melvetor.ren.domain.cassette.CassetteDA;
import com.melvetor.ren.domain.cassette.CassetteDAImpl;
import com.melvetor.ren.domain.cassette.ReconciliationRecord;
import com.melvetor.ren.domain.cassette.SlotReconciliationRecord;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.hibernate.util.HibernateUtil;
import com.melvetor.ren.share.primitives.CardBarCode;

import fr.melvetor.pepito.fwk.exception.BOInvalidParameterException;

import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Compares a virtual cassette with the loaded real one slot by slot. It saves a slot record for
 * each discrepancy, and a parent record when there is at least one.
 */
public class VirtualCassetteReconciliationStrategy {

    private final static CommonLogger logger = new CommonLogger(
            VirtualCassetteReconciliationStrategy.class);
    private AssayBS assayBS;
    private IDAssayBS idAssayBS;
    private BciConfigBS bciConfigBS;
    private IsolateBS isolateBS;
    private GeneralConfigBS generalConfigBS;

    /**
     * Constructor.
     *
     * @param voPopulator the active CassetteVOPopulator.
     */
    public VirtualCassetteReconciliationStrategy(CassetteVOPopulator voPopulator,
                                                 AssayBS assayBS,
                                                 IDAssayBS idAssayBS,
                                                 BciConfigBS bciConfigBS,
                                                 IsolateBS isolateBS,
                                                 GeneralConfigBS generalConfigBS) {
        this.assayBS = assayBS;
        this.idAssayBS = idAssayBS;
        this.bciConfigBS = bciConfigBS;
        this.isolateBS = isolateBS;
        this.generalConfigBS = generalConfigBS;
    }

    /**
     * Reconciles the cassette recently loaded by user with the one in the engine.
     *
     * @param vCassette   - virtual cassette (order collection) created by user
     * @param realCassette - cassette whose cards are actually on instrument
     * @return the saved reconciliation record, or null if no discrepancies were found
     * @throws SystemException
     */
    public ReconciliationRecord reconcile(Cassette vCassette, Cassette realCassette) throws SystemException {

        String methodName = "reconcile()";
        ReconciliationRecord reconRecord;

        // find discrepancies between order cassette and loaded cassette
        reconRecord = reconcileCards(vCassette, realCassette);
        
        // Null means the cassettes agree and no parent record is saved. Slot records were already
        // saved one by one in createSlotReconRecord, before this parent.
        if (reconRecord != null) {
	        HibernateUtil.getCurrentSession().saveOrUpdate(reconRecord);
        }

        return reconRecord;
    }

    /**
     * For the specified virtual card, terminates that card if missing from the real cassette.
     *
     * @param vAssay the Assay representing the virtual card.
     * @param realCassette the real Cassette returned from the engine.
     * @return the Assay for the new (terminated) card, or null if no card terminated.
     * @throws SystemException if an unexpected result occurs during the save.
     */
    protected Assay terminateIfMissing(Assay vAssay, Cassette realCassette) throws SystemException {

      // A card is terminated only when its barcode is absent from the whole real cassette. A
      // CreateBSException is logged and yields null, the same result as a card that was found.
      Assay realAssay = null;
      String methodName = "terminateIfMissing()";

      logger.debug(methodName, "Searching for card " + vAssay.getBarCode() + " in real cassette1");
      boolean found = findAssay(vAssay, realCassette);

      if (!found) {
        try {
          // The terminated card keeps the virtual card's slot and technician and is stamped with
          // the current time.
          realAssay = getAssayBS().createTerminatedAssay(new CardBarCode(vAssay.getBarCode()), new Date(),
            						vAssay.getSlotNumber(), vAssay.getTechName(), vAssay.getTechUserId(), realCassette);
          realAssay.setCardStatus(CardStatusEnum.TERMINATED);
          logger.debug(methodName, "Missing card " + vAssay.getBarCode() + " terminated.");

        } catch (CreateBSException e) {
          logger.warning(methodName, "Attempt to terminate missing virtual card failed for barcode "
            + vAssay.getBarCode() + ".  Card already exists ?", e);
        }
      }

      return realAssay;
    }

    /**
     * Finds the provided assay in the provided cassette
     * @param vAssay - assay to find
     * @param realCassette - cassette to search
     */
    protected boolean findAssay (Assay vAssay, Cassette realCassette) {

      // Matches on barcode alone, so a card in any other slot of the real cassette counts as
      // found. Each real assay must have a non-null barcode.
      boolean result = false;
      String methodName = "findAssay()";
      Assay assay;
      Set<Assay> realAssays = realCassette.getAssays();
      logger.debug(methodName, "Found " + realAssays.size() + " cards in real cassette");

      //
      // Search the provided cassette for the provided assay.
      //
      Iterator<Assay> itr = realAssays.iterator();
      while (itr.hasNext()) {

        assay = itr.next();

        if (assay.getBarCode().equals(vAssay.getBarCode())) {

          logger.debug(methodName, "Missing card found elsewhere in cassette for barcode " + vAssay.getBarCode() + ".  Card not terminated.");
          result = true;
          break;

        } else {
          logger.debug(methodName, "Real cassette contains card " + assay.getBarCode() + " in slot "
            		+ assay.getSlotNumber());
        }
      }

      return result;
    }

    /**
     * Search for mismatches between vCassette and realCassette cards.
     *
     * @param virtualCassette The virtual cassette (order collection) created by user
     * @param realCassette The cassette whose cards are actually on instrument
     * @throws SystemException 
     */
    protected ReconciliationRecord reconcileCards(Cassette virtualCassette, Cassette realCassette)  throws SystemException  {
        ReconciliationRecord reconRecord = null;
        CassetteDA cassetteDA = new CassetteDAImpl();
        Set<SlotReconciliationRecord> errors = new HashSet<SlotReconciliationRecord>();

        int vMaxSlot = virtualCassette.getMaxSlotNumber();
        int realMaxSlot = realCassette.getMaxSlotNumber();
        // Scans up to the larger maximum so that extra cards beyond the virtual range and missing
        // cards beyond the real range are both seen. For example, maxima 10 and 12 give indices 0
        // through 11.
        int maxIndex = Math.max(vMaxSlot, realMaxSlot);

        SlotReconciliationRecord slotReconRecord = null;
        for (int i = 0; i < maxIndex; i++) {

        	Assay vAssayInSlot = cassetteDA.getAssayInSlot(virtualCassette, i);
        	Assay realAssayInSlot = cassetteDA.getAssayInSlot(realCassette, i);

            slotReconRecord = createSlotReconRecord(virtualCassette, realCassette, vAssayInSlot, realAssayInSlot, i);
            if (slotReconRecord != null) {
            	errors.add(slotReconRecord);
            }
        }

        // Returns null when no slot produced a record.
        if (errors.size() > 0) {
            reconRecord = new ReconciliationRecord();
            reconRecord.setRealCassette(realCassette);
            reconRecord.setVirtualCassette(virtualCassette);
            reconRecord.setReconciliationTime(new LocalizedDate());
            reconRecord.setSlotReconciliationRecords(errors);
        }

        return reconRecord;
    }

    protected  SlotReconciliationRecord createSlotReconRecord(Cassette virtualCassette,
			Cassette realCassette, Assay vAssayInSlot, Assay realAssayInSlot, int i)
			throws SystemException {

        SlotReconciliationRecord slotReconRecord = null;
        String methodName = "createSlotReconRecord";

        // A slot empty in both cassettes is not a discrepancy.
        if (vAssayInSlot != null || realAssayInSlot != null) {
            try {

                // Checks run in priority order: EXTRA, MISSING, WRONG, then DUPLICATE, then
                // BCI_DOWNLOAD_MISMATCH. Each later check runs only when nothing earlier matched,
                // so a slot gets at most one reason.
                if (vAssayInSlot == null && realAssayInSlot != null) {
                    //this card is in real cassette, however the virtual cassette
                    //has no order for this slot

                    slotReconRecord = new SlotReconciliationRecord(ReconciliationStatusEnum.EXTRA, i);

                } else if (vAssayInSlot != null && realAssayInSlot == null) {

                    //the order has a card but the card is missing in slot or is missing
                	slotReconRecord = createReconciliationRecord(ReconciliationStatusEnum.MISSING,
                			vAssayInSlot, realCassette, i);

            	} else if (!vAssayInSlot.getBarCode().equals(realAssayInSlot.getBarCode())) {
            		slotReconRecord = createReconciliationRecord(ReconciliationStatusEnum.WRONG,
                			vAssayInSlot, realCassette, i);
            	}

                // Reached with a null record only when both cards are present with the same
                // barcode, so vAssayInSlot is non-null here.
                if (slotReconRecord == null) {
                	slotReconRecord = checkDuplicateIsolates(realCassette, vAssayInSlot, i);
                }

                if (slotReconRecord == null) {
                	slotReconRecord = processBCIDownloadMismatch(realCassette, vAssayInSlot, i);
                }
            } catch (BOInvalidParameterException e) {

                // The slot keeps whatever record existed before the exception, possibly none, and
                // the remaining slots are still reconciled.
                logger.warning(
                        methodName,

                        "Unexpected BOInvalidParameterException constructing" +
                                " SlotReconciliationRecordTBO for reconciliation error.\n" +
                                "Continuing...", e);
            }
        }

        // Each slot record is saved as soon as it is built, before the parent ReconciliationRecord
        // exists.
        if (slotReconRecord != null) {
	        HibernateUtil.getCurrentSession().saveOrUpdate(slotReconRecord);
        }

		return slotReconRecord;
	}

    protected SlotReconciliationRecord processBCIDownloadMismatch(Cassette realCassette, Assay vAssayInSlot,
                                                       int i) throws SystemException, BOInvalidParameterException {
        SlotReconciliationRecord slotReconRecord = null;
        // Checked only when isolate download is enabled on at least one BCI link. The virtual card
        // must have a non-null isolate.
        if (bciConfigBS.isDownloadIsolateEnabledForAnyBciLink()) {
            //
            // BCI Download reconciliation failure is logged against the
            // Isolate . Determine whether problem exists...
            //
            Isolate isolate = vAssayInSlot.getIsolate();
            // A conflict in either the offline test or the organism marks the slot as mismatched.
            if (isolate.getBciDownloadOfflineTestConflict() != null
                    || isolate.getBciDownloadOrganismConflict() != null) {

                slotReconRecord = createReconciliationRecord(ReconciliationStatusEnum.BCI_DOWNLOAD_MISMATCH,
                							vAssayInSlot, realCassette, i);
            }
        }
        return slotReconRecord;
    }

    /**
     * Returns a <code>ReconciliationStatusEnum.DUPLICATE</code> record if the duplicate isolate check is enabled
     * and the isolate of the virtual card has duplicate isolate numbers.<br>
     *
     * @param realCassette the real cassette
     * @param vAssayInSlot the virtual card in the current slot
     * @param i the current cassette slot
     * @return the DUPLICATE record, or null.
     */
    protected SlotReconciliationRecord checkDuplicateIsolates(Cassette realCassette, 
    		Assay vAssayInSlot, int i)	throws SystemException, BOInvalidParameterException {
     
    	SlotReconciliationRecord slotReconRecord = null;
    	// Skipped entirely unless the duplicate isolate check is enabled in the general
    	// configuration.
    	if (generalConfigBS.getGeneralConfiguration().isEnableDuplicateIsolateCheck()) {

	    	if (isAnyDuplicateIsolates(vAssayInSlot))
	    		slotReconRecord = createReconciliationRecord(ReconciliationStatusEnum.DUPLICATE,
    							vAssayInSlot, realCassette, i);
    	}
        
        return slotReconRecord;
    }

    protected boolean isAnyDuplicateIsolates(Assay assayInSlot) {
      // look for duplicates
        Isolate isolate =  assayInSlot.getIsolate();
        String labId = isolate.getLabId();
        String isolateNum = isolate.getIsolateNum();
        List<Isolate> duplicateIsolates = isolateBS.getActiveCommittedNonQCIsolatesByLabIDAndIsolateNumber(labId, isolateNum);

    	// Any active, committed, non-QC isolate with the same lab id and isolate number counts as
    	// a duplicate. A null result counts as none.
    	if (duplicateIsolates != null && !duplicateIsolates.isEmpty())
    		return true;

    	return false;
	}

	 /**
     * Creates a SlotReconciliationRecord with the given status for the current cassette slot and returns it.<br>
     *
     * @param status the reconciliation status
     * @param vAssayInSlot the virtual card in the current slot
     * @param realCassette the real cassette
     * @param i the current cassette slot
     * @return the created slot reconciliation record.
     * 
     * @throws SystemException 
     * @throws BOInvalidParameterException
     */
    protected SlotReconciliationRecord createReconciliationRecord(ReconciliationStatusEnum status, 
    		Assay vAssayInSlot, Cassette realCassette, int i) throws SystemException, BOInvalidParameterException {
        
    	// The record carries the status and slot. The code then looks up where the virtual card's
    	// barcode actually lives.
    	SlotReconciliationRecord slotReconRecord = new SlotReconciliationRecord(status, i);

        Cassette foundInCassette = getCassetteWithRealCard(vAssayInSlot.getBarCode());
        CardBarCode cardBarCode = new CardBarCode(vAssayInSlot.getBarCode());
        Date creationDate = getIdAssayBS().getCreationDate(cardBarCode);
        // If the card is stored in another cassette, the record points to that cassette.
        if (foundInCassette != null && realCassette.getId() != foundInCassette.getId()) {
            //the card belongs to a different cassette
            slotReconRecord.setCassette(foundInCassette);
        } else if (foundInCassette != null || creationDate == null) {
        	
	        Assay termAssay = null;
	        if (termAssay == null && foundInCassette != null && realCassette.getId() == foundInCassette.getId()) {
	        	//then the card is placed in the wrong slot within the same cassette;
	        	//the card might have been rejected
	        	Assay assayForRealBarcode = getAssayBS().getAssay(vAssayInSlot.getBarCode());
	        	// A terminated card id is recorded only when the card sits in this same cassette
	        	// and its stored assay is REJECTED. The stored assay's status must be non-null.
	        	if (assayForRealBarcode != null && assayForRealBarcode.getCardStatus().equals(CardStatusEnum.REJECTED))
	        		termAssay = vAssayInSlot;
	        }

	        if (termAssay != null) {
	        	slotReconRecord.setTerminatedCardId(termAssay.getId());
	        }
        }
        return slotReconRecord;
    }

     /**
     * Finds the cassette holding the card with the given barcode.<br>
     *
     * @param vBarcode
     * @return cassette found based on specified <code>vBarcode</code>, or null.
     * @throws ReadBSException
     */
    protected Cassette getCassetteWithRealCard(String vBarcode) throws ReadBSException {
        // Null when no stored assay has this barcode.
        Cassette cassette = null;

        Assay assayForRealBarcode = getAssayBS().getAssay(vBarcode);

        if (assayForRealBarcode != null)
            cassette = assayForRealBarcode.getCassette();

        return cassette;
    }

    public AssayBS getAssayBS() {
        return assayBS;
    }

    public void setAssayBS(AssayBS assayBS) {
        this.assayBS = assayBS;
    }

	public IDAssayBS getIdAssayBS() {
		return idAssayBS;
	}

	public void setIdAssayBS(IDAssayBS idAssayBS) {
		this.idAssayBS = idAssayBS;
	}

}

/*
 * Maps a QC card's accession ID to the quality-control reference organism expected for its barcode
 * and records the outcome on the assay. doMapping normalizes the accession ID and writes it back
 * into the mapping info, then matches its lab ID part against the lab ID parts of the barcode's QC
 * organism codes. On a match on an ID card whose organism has expected offline results, those
 * results are filled in first. The accession ID and isolate are then updated, either marking the
 * isolate as QC or flagging an invalid QC organism, and card usage is recorded last.
 */
package com.melvetor.ren.bs.cassette.mapping.impl;

import com.melvetor.common.exception.RuntimeSystemException;
import com.melvetor.common.exception.UpdateBSException;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.bs.cardusage.CardUsageBS;
import com.melvetor.ren.bs.cassette.mapping.CassetteMappingInfo;
import com.melvetor.ren.bs.offlinetest.OfflineTestBS;
import com.melvetor.ren.bs.qc.QualityControlBS;
import com.melvetor.ren.common.enums.SCSMappingStatusEnum;
import com.melvetor.ren.common.exceptions.InvalidCardBarcodeException;
import com.melvetor.ren.common.exceptions.UnknownCardTypeBSException;
import com.melvetor.ren.common.util.AccessionIdParser;
import com.melvetor.ren.commonkb.KBOrganism;
import com.melvetor.ren.domain.assay.Assay;
import com.melvetor.ren.domain.id.IDQCExpectedOfflineResultDA;
import com.melvetor.ren.domain.id.IDQCExpectedOfflineResultDAImpl;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.domain.result.TaxonResult;
import com.melvetor.ren.domain.result.TaxonResultConverter;
import com.melvetor.ren.hibernate.util.HibernateUtil;
import com.melvetor.ren.id.IDQCExpectedOfflineResult;
import com.melvetor.ren.share.message.RenSystemMessageCode;

import java.util.List;

public class QCAccessionIdMappingStrategy extends AccessionIdMappingStrategy{
	private static final CommonLogger logger = new CommonLogger(QCAccessionIdMappingStrategy.class);
	private OfflineTestBS offlineTestBS;
	private QualityControlBS qualityControlBS;
	private CardUsageBS cardUsageBS;
	private QCCardHelper qcCardHelper;
	private IDQCExpectedOfflineResultDA idQCExpectedOfflineResultDA = new IDQCExpectedOfflineResultDAImpl();
	
	
	@Override
	protected boolean isCardValid(String accessionId) {
		// This is the inverse of the other card strategies: only accession IDs the QC helper
		// recognizes as QC cards are mapped here.
		return qcCardHelper.isQC(accessionId);
	}

	@Override
	protected void doMapping(Assay assayBO,CassetteMappingInfo mappingInfo) {
		// The accession ID must be non-null. It is upper-cased, trimmed and stored back, so
		// mapQCRefId, which rereads it from the mapping info, and the accession update both see
		// the same value.
		String accessionId = mappingInfo.getAssessionID().toUpperCase().trim();
		mappingInfo.setAssessionID(accessionId);
		KBOrganism kbOrg =mapQCRefId(assayBO,mappingInfo);
		OfflineTestBS offlineBS;
		offlineBS = offlineTestBS;
		// Runs before updateQCAssessionId, so offline results are saved before the isolate's taxon
		// and QC flag, and a null organism skips this step.
		assayBO = addIDQCOfflineResults(offlineBS , assayBO , kbOrg);

		updateQCAssessionId(assayBO, accessionId, kbOrg);
		cardUsageBS.recordCardUsage(assayBO);
	}
	
	private KBOrganism mapQCRefId(Assay assayBO, CassetteMappingInfo mappingInfo) {
		KBOrganism kbOrg = null;
		String accessionId = mappingInfo.getAssessionID();
		AccessionIdParser parser = new AccessionIdParser(accessionId);
		String labId = parser.getLabId().toUpperCase().trim();
		logger.debug("doMapping", "assession id: " + accessionId);
		
		KBOrganism[] qcTaxons = getQCTaxons(assayBO);
		kbOrg = findQCRefId(qcTaxons,labId);
		return kbOrg;
	}

	protected KBOrganism[] getQCTaxons(Assay assayBO) {
		try {
			// Both checked lookup failures are rethrown unchecked, so an invalid or unknown
			// barcode aborts the mapping instead of adding a status.
			KBOrganism[] qcTaxons = qualityControlBS.getTaxonsForBarcode(assayBO.getBarCode());
			return qcTaxons;
		} catch (InvalidCardBarcodeException re) {
			throw new RuntimeSystemException(re);
		} catch (UnknownCardTypeBSException de) {
			throw new RuntimeSystemException(de);
		}
	}

	private KBOrganism findQCRefId(KBOrganism[] references, String refId) {
		KBOrganism kbOrg = null;
		if(references == null)
		{
			throw new RuntimeSystemException("KBOrganism should not be null",new SystemMessage(RenSystemMessageCode.INTERNAL_ERROR));
		}
		int count = references.length;
		for (int i = 0; i < count; i++) {
			AccessionIdParser parser = new AccessionIdParser(references[i].getQCOrgCode());
			// Only lab ID parts are compared, ignoring case, and the first matching organism wins;
			// with no match the method returns null.
			if (parser.getLabId().compareToIgnoreCase(refId)==0) {
				kbOrg = references[i];
				break;
			}
		}
		return kbOrg;
	}

	protected void updateQCAssessionId(Assay assayBO, String accessionId, KBOrganism organism) 
	{
		super.updateAssayAssessionId(assayBO, accessionId);
        
        Isolate isolate = assayBO.getIsolate();
        // A null organism means no QC reference matched, so the isolate is explicitly marked
        // non-QC and the invalid QC organism status is added.
        if (organism != null) 
        {
        	TaxonResultConverter converter = new TaxonResultConverter();
            TaxonResult taxonResult = converter.convertKBOrganismToTaxonResult(organism);
            isolate.setTaxon(taxonResult);
        	isolate.setQCIsolate(true);
			logger.debug("QCdomapping", "QC Isolate is created ! " + accessionId + " Current user is: " + getCurrentUser());
        } 
        else 
        {
        	isolate.setQCIsolate(false);
        	this.addCardMappingStatus(assayBO, SCSMappingStatusEnum.INVALID_SCS_QC_ORGANISM);
			logger.debug("QCdomapping", accessionId + " : " +
					"Accession ID does not match a QC Ref ID or SCS QC Organism not valid for card type." + " Current user is: " + getCurrentUser());
        }

		HibernateUtil.getCurrentSession().saveOrUpdate(isolate);
	}

	protected Assay addIDQCOfflineResults(OfflineTestBS offlineBS , Assay assay ,KBOrganism taxon) {
		try {
			/* check card code is ID */
			if (isIDWithRequiredOfflineResults(assay, taxon)) 
			{
				// Reached only when the check above passed, which guarantees a non-null taxon
				// before its organism code is read.
				offlineBS.updateOfflineTestResults(assay,taxon.getOrganismCode());
				HibernateUtil.getCurrentSession().saveOrUpdate(assay);
			}
		} catch (UpdateBSException be) {
			throw new RuntimeSystemException("addIDQCOfflineResults has problems, card : " + assay.getBarCode() , new SystemMessage(RenSystemMessageCode.INTERNAL_ERROR));
		}
		return assay;
	}

	boolean isIDWithRequiredOfflineResults(Assay assay, KBOrganism taxon) {
		boolean isID = assay.getCardDefinition().isIDCard();
		boolean isOfflineTestRequired = false;
		// check mnemo
		if (taxon != null) {
			
			// Offline tests are required only when the organism's mnemo has at least one expected
			// offline result, and a null or empty list means none.
			List<IDQCExpectedOfflineResult> expectedResults = idQCExpectedOfflineResultDA.getResultsForMnemo(taxon.getMnemo());
			if (expectedResults != null && expectedResults.size() > 0)
				isOfflineTestRequired = true;
		}
		return isID && isOfflineTestRequired;
	}

	public void setOfflineTestBS(OfflineTestBS offlineTestBS) {
		this.offlineTestBS = offlineTestBS;
	}

	public void setQualityControlBS(QualityControlBS qualityControlBS) {
		this.qualityControlBS = qualityControlBS;
	}

	public void setIdQCExpectedOfflineResultDA(
			IDQCExpectedOfflineResultDA idQCExpectedOfflineResultDA) {
		this.idQCExpectedOfflineResultDA = idQCExpectedOfflineResultDA;
	}

	public void setCardUsageBS(CardUsageBS cardUsageBS) {
		this.cardUsageBS = cardUsageBS;
	}
	@Override
	public void setQcCardHelper(QCCardHelper qcCardHelper) {
		this.qcCardHelper = qcCardHelper;
	}

}

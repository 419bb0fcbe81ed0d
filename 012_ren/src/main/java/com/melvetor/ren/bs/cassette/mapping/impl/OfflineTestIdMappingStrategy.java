/*
 * Maps the comma-separated ancillary test IDs in a cassette's mapping info onto offline assay
 * results attached to a non-QC card's assay. doMapping splits the field and hands each ID to
 * mapOneResult, which looks up a result through the injected query and groups results by offline
 * assay in a shared map, recording repeats in a shared set. Any unmatched ID or repeated assay
 * flags the assay with an invalid ancillary test status. Repeated assays are dropped entirely, and
 * each remaining result is attached and saved only if the card definition lists its offline assay
 * code.
 */
package com.melvetor.ren.bs.cassette.mapping.impl;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.bo.result.OfflineAssay;
import com.melvetor.ren.bs.cassette.AbstractCardMappingStrategy;
import com.melvetor.ren.bs.cassette.mapping.CassetteMappingInfo;
import com.melvetor.ren.bs.cassette.mapping.OfflineTestMappingQuery;
import com.melvetor.ren.common.enums.SCSMappingStatusEnum;
import com.melvetor.ren.domain.assay.Assay;
import com.melvetor.ren.domain.result.OfflineAssayResult;
import com.melvetor.ren.hibernate.util.HibernateUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class OfflineTestIdMappingStrategy extends AbstractCardMappingStrategy {

	private static final CommonLogger logger = new CommonLogger(
			OfflineTestIdMappingStrategy.class);
	private OfflineTestMappingQuery mappingStrategyQuery;
	private QCCardHelper qcCardHelper;
	
	@Override
	protected boolean isCardValid(String accessionId) {
		// Only cards whose accession ID the QC helper does not recognize as a QC card are mapped
		// here.
		return !qcCardHelper.isQC(accessionId);
	}

	public void setMappingStrategy(OfflineTestMappingQuery mappingStrategy) {
		this.mappingStrategyQuery = mappingStrategy;
	}

	@Override
	protected void doMapping(Assay assay, CassetteMappingInfo mappingInfo) {
		// Starts true and is ANDed with each lookup, so one unmatched ID turns it false for the
		// whole field.
		boolean noMatchFailures = true;
		String ancTestsField = mappingInfo.getAncTests();
		if (ancTestsField != null) {
			HashMap offlAssayToResult = new HashMap();
			Set<OfflineAssay> duplicateOfflAssays = new HashSet<OfflineAssay>();
			String[] offlineIds = ancTestsField.split(",");
			for (int i = 0; i < offlineIds.length; i++) {
				String offlineId = offlineIds[i];
				noMatchFailures &= mapOneResult(offlAssayToResult,
						duplicateOfflAssays, offlineId, assay);
			}
			if (!noMatchFailures || duplicateOfflAssays.size() > 0) {
				addCardMappingStatus(assay,
						SCSMappingStatusEnum.INVALID_SCS_ANCILLARY_TEST);
			}
			// Removing the key drops even the first result for a repeated assay. For "A,B,A",
			// where both A entries resolve to the same offline assay, only B's result is applied.
			offlAssayToResult.keySet().removeAll(duplicateOfflAssays);
			Iterator iter = offlAssayToResult.values().iterator();
			while (iter.hasNext()) {
				OfflineAssayResult offRes = (OfflineAssayResult) iter.next();
				updateAssayOffline(assay, offRes);
			}
		}
	}

	private boolean mapOneResult(HashMap offlAssayToResult, Set<OfflineAssay> duplicateOfflAssays, String offlineId,
			Assay assay) {
		// Blank or whitespace-only entries, such as the empty piece between two adjacent commas,
		// are skipped and count as success.
		if (offlineId != null && offlineId.trim().length() > 0) {
			OfflineAssayResult offlineResult = mappingStrategyQuery.getOfflineTest(assay,
					offlineId.trim());
			if (offlineResult == null) {
				logger.debug("mapOneResult", "ancillary name does not match. Current user is: " + getCurrentUser());
				return false;
			} else {
				OfflineAssay offAssay = offlineResult.getOfflineAssay(assay);
				// The first result seen for an offline assay is stored, and any later one marks
				// that assay as a duplicate instead of replacing it.
				if (offlAssayToResult.get(offAssay) != null) {
					duplicateOfflAssays.add(offAssay);
					logger.debug("mapOneResult", "Duplicate results sent for offline test: " + offAssay.getCode() + ". Current user is: " + getCurrentUser());
				} else {
					offlAssayToResult.put(offAssay, offlineResult);
				}
			}
		}
		return true;
	}

	protected void updateAssayOffline(Assay assay, OfflineAssayResult offline) {
		if(isOfflineAssyForCard(assay, offline)){
			assay.addOfflineAncillaryResult(offline);
			HibernateUtil.getCurrentSession().saveOrUpdate(assay);	
		}
	}
	
	/**
	 * Check if the offline assay is a valid assay with the card.
	 */
	protected boolean isOfflineAssyForCard(Assay assay, OfflineAssayResult offline){
		boolean result = false;
		// A null assay yields false, while an assay without a card definition throws rather than
		// being skipped.
		if(assay != null){
			
			if(assay.getCardDefinition() != null){
				
				String offlineCode = offline.getCode();
				List<OfflineAssay> offlineAssays = assay.getCardDefinition().getOfflineAssays();
				
				for (OfflineAssay offlineAssay : offlineAssays) {
					if(offlineAssay.getCode().equals(offlineCode)){
						result = true;
						break;
					}
				}
				
				logger.debug("mapCardInfo", offlineCode 
						+" is not valid ancillary assay for card." + "  Current user is: "+ getCurrentUser());
				
			}else{
				throw new IllegalStateException("An assay should always have a Card Definition");
			}
			
		}
		return result;
	}
	public void setQcCardHelper(QCCardHelper qcCardHelper) {
		this.qcCardHelper = qcCardHelper;
	}

}

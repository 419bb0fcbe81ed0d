package com.melvetor.ren.bs.cassette.mapping.grouping.impl;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.common.enums.isolate.TestStatusEnum;
import com.melvetor.ren.domain.assay.Assay;

import java.util.List;

/**
 * Check for accession ID and lab ID match.
 * If either of lastAssay and currentAssay has null accession ID, NO grouping allowed.
 * If either of lastAssay and currentAssay has TerminationStatus's assay, NO grouping allowed.
 */
public class AccessionIdRule extends AbstractCardGroupingRule {
	private static final CommonLogger logger = new CommonLogger(AccessionIdRule.class);


	/**
	 * Lab IDs are compared after trimming, so "123 " matches " 123". A null on either side never
	 * matches.
	 */
	private boolean isSameLabId(Assay lastAssay, Assay assay) {

		String lastLabId = lastAssay.getIsolate().getLabId();
		String labId = assay.getIsolate().getLabId();
		if(lastLabId == null || labId==null){
			return false;
		}
		return lastLabId.trim().equals(labId.trim());
	}

	private boolean isSameIsolateNumber(Assay lastAssay, Assay assay) {

		String lastIsolateNumber = lastAssay.getIsolate().getIsolateNum();
		String isolateNumber = assay.getIsolate().getIsolateNum();
		if(lastIsolateNumber == null || isolateNumber ==null){
			return false;
		}
		return lastIsolateNumber.trim().equals(isolateNumber.trim());
	}
	
	/**
	 * Check for null lab ID 
	 * @param assayTO
	 * @return true if this is missing lab ID assay
	 */
	protected boolean isAccessionIdMissing(Assay assayTO){
		return (assayTO.getIsolate().getLabId() == null && 
				!assayTO.getIsolate().isQCIsolate()); 
	}

	/**
	 * Checks run in this order: missing accession ID, then terminated status, then lab ID and
	 * isolate number. Both lab ID and isolate number must match for grouping.
	 */
	public boolean applyRule(List assayList, Assay assay) {

		Assay lastAssay = getLastAssay(assayList);

		if(isAccessionIdMissing(lastAssay) || isAccessionIdMissing(assay)){
			return false;
		}
		if(TestStatusEnum.TERMINATED.equals(lastAssay.getTestStatus()) ||
				TestStatusEnum.TERMINATED.equals(assay.getTestStatus())){
			return false;
		}
		boolean sameLabId = isSameLabId(lastAssay, assay);
		boolean sameIsolateNumber = isSameIsolateNumber(lastAssay,assay);
		boolean isOK = (sameLabId && sameIsolateNumber );
		if(!isOK){
			logger
					.debug("applyRule", "accession id check failed.");
		}
		return isOK;
	}
}

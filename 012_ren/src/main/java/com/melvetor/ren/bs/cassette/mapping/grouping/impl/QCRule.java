package com.melvetor.ren.bs.cassette.mapping.grouping.impl;

import com.melvetor.ren.domain.assay.Assay;

import java.util.List;

/**
 * The qc isolates cannot be grouped with non-qc isolates. Besides, any qc
 * isolate cannot be mapped with other qc isolates.
 * 
 */
public class QCRule extends AbstractCardGroupingRule {

	/**
	 * if the current assay or any assay in the group is qc, or has no
	 * isolate, return false.
	 */
	public boolean applyRule(List<Assay> assayList, Assay assay) {

		if (assayList == null || assayList.isEmpty() || assay == null
				|| assay.getIsolate() == null) {
			return false;
		}

		// A QC candidate is always rejected, so QC isolates never join a group this way.
		if (assay.getIsolate().isQCIsolate()) {
			return false;
		}
		for (Assay anAssay : assayList) {
			if (anAssay.getIsolate() == null
					|| anAssay.getIsolate().isQCIsolate()) {
				return false;
			}
		}
		return true;
	}
}

/*
 * Serializable holder of the expected QC results of one identification test, with a lookup that
 * picks the result whose QC taxon carries a given QC organism code.
 */
package com.melvetor.ren.id;

import com.melvetor.ren.commonkb.KBOrganism;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RenQCBiochemical implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<RenIDQCResult> expectedResults = new ArrayList<>();
	private RenBiochemical lnkIdentificationTest;

	public List<RenIDQCResult> getExpectedResults() {
		return expectedResults;
	}

	public RenBiochemical getLnkIdentificationTest() {
		return lnkIdentificationTest;
	}

	/**
	 * @param qcOrgCode the QC organism code of a QC organism
	 * @return the expected result for that QC organism, null when there is none
	 */
	public RenIDQCResult getSingleExpectedResult(String qcOrgCode) {
		for (RenIDQCResult result : expectedResults) {
			KBOrganism qcTaxon = result.getQcTaxon();
			// Codes are compared trimmed and ignoring case, so " ab " finds "AB". Results without
			// a taxon or code are skipped, a null argument never matches, and with duplicates the
			// first in list order wins.
			if (qcTaxon != null && qcTaxon.getQCOrgCode() != null && qcOrgCode != null
					&& qcTaxon.getQCOrgCode().trim().equalsIgnoreCase(qcOrgCode.trim())) {
				return result;
			}
		}
		return null;
	}
}

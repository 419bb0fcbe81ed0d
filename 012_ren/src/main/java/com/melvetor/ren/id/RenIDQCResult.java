/*
 * Serializable holder of one expected QC result, read through getters only: the QC taxon it
 * belongs to, the expected result text and three flags. RenQCBiochemical looks one up by the
 * taxon's QC organism code.
 */
package com.melvetor.ren.id;

import com.melvetor.ren.commonkb.KBOrganism;
import java.io.Serializable;

public class RenIDQCResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean claimed;
	private String expectedResult;
	private boolean keyIndicatorWell;
	private KBOrganism qcTaxon;
	private boolean streamlineBug;

	public boolean isClaimed() {
		return claimed;
	}

	public String getExpectedResult() {
		return expectedResult;
	}

	public boolean isKeyIndicatorWell() {
		return keyIndicatorWell;
	}

	public KBOrganism getQcTaxon() {
		return qcTaxon;
	}

	public boolean isStreamlineBug() {
		return streamlineBug;
	}
}

/*
 * Expected MIC range of one QC organism for a drug; the bounds stay text, and the taxon is what
 * ASTQCAntibiotic matches by QC code.
 */
package com.melvetor.ren.ast;

import com.melvetor.ren.commonkb.KBOrganism;
import java.io.Serializable;

public class ASTQCResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private String expectedHighMIC;
	private String expectedLowMIC;
	private KBOrganism qcTaxon;

	public String getExpectedHighMIC() {
		return expectedHighMIC;
	}

	public String getExpectedLowMIC() {
		return expectedLowMIC;
	}

	public KBOrganism getQcTaxon() {
		return qcTaxon;
	}
}

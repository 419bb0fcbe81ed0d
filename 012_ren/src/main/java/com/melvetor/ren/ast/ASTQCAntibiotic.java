/*
 * Pairs an AST drug with its expected QC results and finds the result that belongs to one QC
 * organism code.
 */
package com.melvetor.ren.ast;

import com.melvetor.ren.commonkb.KBOrganism;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ASTQCAntibiotic implements Serializable {

	private static final long serialVersionUID = 1L;

	private ASTDrug astDrug;
	private List<ASTQCResult> astQCResults = new ArrayList<>();

	public ASTDrug getAstDrug() {
		return astDrug;
	}

	public List<ASTQCResult> getAstQCResults() {
		return astQCResults;
	}

	/**
	 * @param qcOrgCode the QC organism code of a QC organism
	 * @return the expected result for that QC organism, null when there is none
	 */
	public ASTQCResult getSingleExpectedResult(String qcOrgCode) {
		// Linear scan where the first match wins. Codes are compared trimmed and
		// case-insensitively, so " ab " finds "AB". Results with no taxon or no code are skipped,
		// and a null argument matches nothing.
		for (ASTQCResult result : astQCResults) {
			KBOrganism qcTaxon = result.getQcTaxon();
			if (qcTaxon != null && qcTaxon.getQCOrgCode() != null && qcOrgCode != null
					&& qcTaxon.getQCOrgCode().trim().equalsIgnoreCase(qcOrgCode.trim())) {
				return result;
			}
		}
		return null;
	}
}

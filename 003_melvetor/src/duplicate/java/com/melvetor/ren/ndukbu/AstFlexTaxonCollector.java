/*
 * Rebuilds a card definition's set of QC organisms: each flex on the card is given the QC
 * antibiotic looked up for its drug, and an organism from that antibiotic's QC results joins the
 * set only when its expected low or high MIC is non-blank. The card overload must run first,
 * because it fills the qcTaxons field that the flex overload adds to.
 */
package com.melvetor.ren.ndukbu;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.ast.ASTQCAntibiotic;
import com.melvetor.ren.ast.ASTQCResult;
import com.melvetor.ren.ast.RenASTCardDefinition;
import com.melvetor.ren.ast.RenASTFlex;
import com.melvetor.ren.commonkb.KBOrganism;
import com.melvetor.ren.domain.ast.ASTDrugDA;

import java.util.List;
import java.util.Set;

public class AstFlexTaxonCollector {

	private static CommonLogger logger = new CommonLogger(AstFlexTaxonCollector.class.getName());
	
	private Set<KBOrganism> qcTaxons; // collected QC organism claims
	private ASTDrugDA da;

	public AstFlexTaxonCollector(ASTDrugDA da) {
		this.da = da;
	}

	/**
	 * to process all RenASTFlex, and collect QC Organisms claims
	 * 
	 * @param card
	 */
	public void collectQcTaxons(RenASTCardDefinition card) {
		logger.entering("AAA collectQcTaxons1");
		// The set is taken from the card and cleared in place, so organisms from an earlier run
		// are dropped; being a Set, an organism reached through several flexes is kept once.
		qcTaxons = card.getQcTaxons();
		qcTaxons.clear();
		for (RenASTFlex flex : card.getFlexList()) {
			flex.setAstQCAntibiotic(da.getQCAntibioticForASTDrug(flex.getAstDrug()));
			collectQcTaxons(flex);
		}
		card.setQcTaxons(qcTaxons);
		logger.severe("AAA Number of new Taxons : " + qcTaxons.size());

	}

	/**
	 * to collect QC Organisms claims from one RenASTFlex
	 * 
	 * @param flex
	 */
	public void collectQcTaxons(RenASTFlex flex) {
		logger.entering("AAA collectQcTaxons2");
		ASTQCAntibiotic astQCAntibiotic = flex.getAstQCAntibiotic();
		if (astQCAntibiotic != null) {

			List<ASTQCResult> astQCResults = astQCAntibiotic.getAstQCResults();

			for (ASTQCResult qcResult : astQCResults) {
				KBOrganism qcTaxon = qcResult.getQcTaxon();
				// Example: low null and high "  " count as both blank, so the organism is skipped;
				// low null and high "2" add it.
				if (!bothNullOrBlank(qcResult.getExpectedLowMIC(), qcResult.getExpectedHighMIC())) {
					qcTaxons.add(qcTaxon);
				}
			}
		}
	}

	public boolean bothNullOrBlank(String myString1, String myString2) {
		if ((myString1 == null || myString1.trim().length() == 0) && (myString2 == null || myString2.trim().length() == 0))
			return true;
		return false;

	}
}

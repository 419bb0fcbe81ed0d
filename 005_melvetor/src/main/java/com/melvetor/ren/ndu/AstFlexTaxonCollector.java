/*
 * Rebuilds the set of QC taxa of an AST card definition. For each flex on the card it looks up the
 * drug's QC antibiotic and stores it on the flex, then adds the QC taxon of each expected result
 * that has a low or high MIC. The card-level call must run first, because it fills the shared
 * qcTaxons field that the per-flex call adds to.
 */
package com.melvetor.ren.ndu;

import com.melvetor.ren.ast.ASTQCAntibiotic;
import com.melvetor.ren.ast.ASTQCResult;
import com.melvetor.ren.ast.RenASTCardDefinition;
import com.melvetor.ren.ast.RenASTFlex;
import com.melvetor.ren.commonkb.KBOrganism;
import com.melvetor.ren.domain.ast.ASTDrugDA;

import java.util.List;
import java.util.Set;

public class AstFlexTaxonCollector {

	private Set<KBOrganism> qcTaxons;
	private ASTDrugDA da;
	
	public AstFlexTaxonCollector(ASTDrugDA da) {
		this.da = da;
	}
	
	/**
	 * Clears the set the card returns, refills it across all flexes, then sets it back on the
	 * card.
	 */
	public void collectQcTaxons(RenASTCardDefinition card) {
		
		qcTaxons = card.getQcTaxons();
		qcTaxons.clear();
		
		for(RenASTFlex flex: card.getFlexList()) {
			ASTQCAntibiotic qcStatus = da.getQCAntibioticForASTDrug(flex.getAstDrug());
			flex.setAstQCAntibiotic(qcStatus);
			collectQcTaxons(flex);
		}
		
		card.setQcTaxons(qcTaxons);
	
	}

	public void collectQcTaxons(RenASTFlex flex) {

		ASTQCAntibiotic astQCAntibiotic = flex.getAstQCAntibiotic();

		if (astQCAntibiotic != null) {
			List<ASTQCResult> astQCResults = astQCAntibiotic.getAstQCResults();
			for (ASTQCResult qcResult : astQCResults) {
				KBOrganism qcTaxon = qcResult.getQcTaxon();
				
				if (bothNullOrBlank(qcResult.getExpectedLowMIC(), qcResult.getExpectedHighMIC())) {
					// ignore records without low/high MIC
				} else {
					qcTaxons.add(qcTaxon);
				}
			}
		}
	}

	/**
	 * True only when both values are null or whitespace-only; for example (null, "  ") gives true
	 * and (null, "4") gives false.
	 */
	public boolean bothNullOrBlank(final String myString1, final String myString2) {
		if ((myString1 == null || myString1.trim().length() == 0)
				&& (myString2 == null || myString2.trim().length() == 0))
		    {
		        return true;
		    }
		return false;
	}
	
}

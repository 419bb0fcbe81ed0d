package com.melvetor.ren.ndukbu;

import com.melvetor.ren.ast.ASTQCAntibiotic;
import com.melvetor.ren.ast.ASTQCResult;
import com.melvetor.ren.ast.RenASTCardDefinition;
import com.melvetor.ren.ast.RenASTFlex;
import com.melvetor.ren.commonkb.KBOrganism;
import com.melvetor.ren.domain.ast.ASTDrugDA;

import java.util.List;
import java.util.Set;

/**
 * Collects the QC taxons of the flex objects of an AST card.
 */
public class AstFlexTaxonCollector {


//  ==================== Variables ==========================

	private Set<KBOrganism>	qcTaxons;
	private ASTDrugDA		da;

//  ==================== Constructors ==========================

	/**
	 * Constructor.
	 * @param da
	 */
	public AstFlexTaxonCollector( final ASTDrugDA da ) {
		super();
		this.da = da;
	}


//  ==================== Methods ==========================

	/**
	 * Puts all taxons of the flex object in the card. For each flex we shall search the AstQCAntibiotic and for each of its Resultents the taxon and add into the qcTaxons container.
	 * Of course one taxon can be there only once.
	 * 
	 * @param cardDefinition
	 */
	public void collectQcTaxons( RenASTCardDefinition cardDefinition ) {

		// The card's own set is cleared and refilled in place, so taxons from an earlier run never
		// survive; it is also set back on the card at the end.
		qcTaxons = cardDefinition.getQcTaxons();
		qcTaxons.clear();

		for ( RenASTFlex flex : cardDefinition.getFlexList() ) {
			// Each flex's QC antibiotic is replaced from the database before its taxons are read,
			// so collection uses current data.
			flex.setAstQCAntibiotic( da.getQCAntibioticForASTDrug( flex.getAstDrug() ) );
			collectQcTaxons( flex );
		}

		cardDefinition.setQcTaxons( qcTaxons );

	}


	/**
	 * Adds the QC taxons of the given flex to the collected taxons.
	 * 
	 * @param flex
	 */
	public void collectQcTaxons( RenASTFlex flex ) {
		// qcTaxons must already be set by collectQcTaxons(card); a flex without a QC antibiotic
		// adds nothing.
		ASTQCAntibiotic astQCAntibiotic = flex.getAstQCAntibiotic();
		if ( astQCAntibiotic != null ) {
			List<ASTQCResult> astQCResults = astQCAntibiotic.getAstQCResults();
			for ( ASTQCResult qcResult : astQCResults ) {
				KBOrganism qcTaxon = qcResult.getQcTaxon();
				// Only QC result with valid values
				if ( !bothNullOrBlank( qcResult.getExpectedLowMIC(), qcResult.getExpectedHighMIC() ) ) {
					qcTaxons.add( qcTaxon );
				}
			}

		} // if
	}


	/**
	 * Returns true if both Strings either null or empty.
	 * 
	 * @param myString1
	 * @param myString2
	 * @return
	 */
	public boolean bothNullOrBlank( final String myString1, final String myString2 ) {

		// Whitespace-only counts as blank: null and "  " give true, "0.5" and null give false.
		if ( ( myString1 == null || myString1.trim().length() == 0 ) && ( myString2 == null || myString2.trim().length() == 0 ) ) {
			return true;
		}

		return false;
	}
}

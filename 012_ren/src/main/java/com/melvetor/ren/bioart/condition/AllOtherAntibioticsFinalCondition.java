package com.melvetor.ren.bioart.condition;

import com.melvetor.ren.bioart.BioARTBSLookup;
import com.melvetor.ren.bioart.values.BioARTAntibiotic;
import com.melvetor.ren.common.enums.isolate.DrugStatusEnum;
import com.melvetor.ren.domain.assay.ASTAssay;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.domain.result.ASTAnalysisResult;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Class representing the All Other Antibiotics Antibiotic Family.
 * 
 * @see AntibioticCondition
 * 
 */
public class AllOtherAntibioticsFinalCondition extends AntibioticCondition {

	/**
	 * Transient, so Java deserialization leaves this null until setDrugs runs again.
	 */
	protected transient Set<String> mnemoSet = new TreeSet<String>();

	/**
	 * Constructor for a {@code AllOtherAntibioticsFinalCondition}.
	 * 
	 */
	public AllOtherAntibioticsFinalCondition() {
	}

	/**
	 * Constructor for a {@code AllOtherAntibioticsFinalCondition}.
	 * 
	 */
	public AllOtherAntibioticsFinalCondition(final List<BioARTAntibiotic> drugs) {
		this(drugs, 0);
	}

	/**
	 * Constructor for a {@code AllOtherAntibioticsFinalCondition}.
	 * 
	 * @param drugs {@link List} of {@link BioARTAntibiotic}
	 * @param id the id to set for this AllOtherAntibioticsFinalCondition
	 * 
	 * @see {@link AntibioticCondition}
	 */
	public AllOtherAntibioticsFinalCondition(final List<BioARTAntibiotic> drugs, final long id) {
		// The super constructor throws IllegalStateException for a null or empty list.
		super(drugs, id);
		// the field initializer runs after the super constructor and resets mnemoSet
		setDrugs(drugs);
	}

	/**
	 * Set the {@link List} of antibiotics witch will be used in the evaluation.
	 * 
	 * @param drugsIn the {@link List} to set in this condition.
	 */
	@Override
	public void setDrugs(final List<BioARTAntibiotic> drugsIn) {

		this.drugs = drugsIn;
		// A new set is built instead of clearing, because during the super constructor this field
		// is still null.
		this.mnemoSet = new TreeSet<String>();

		if (drugsIn != null && drugsIn.size() > 0) {
			for (BioARTAntibiotic element : drugsIn) {
				mnemoSet.add(element.getDrugMnemo());
			}
		}
	}

	/**
	 * This method returns true if the isolate has at least one preliminary antibiotic result and all preliminary antibiotics
	 * are set for this condition.
	 * 
	 * {@inheritDoc}
	 */
	@Override
	public boolean isMet(final Isolate isolate, final BioARTBSLookup bioARTBSLookup) {

		List<ASTAssay> astAssays = isolate.getASTAssayList();

		// No assays means no preliminary results, so the condition is not met.
		if (null == astAssays || astAssays.isEmpty()) {
			return false;
		}

		// Rebuild the mnemonic set from the current drug list, which may have been filled without setDrugs.
		setDrugs(drugs);

		boolean allRemainingPrelimDrugsAreSpecifiedByCondition = false;

		for (ASTAssay assay : astAssays) {

			List<ASTAnalysisResult> analysisResults = assay.getResult().getAnalysisResults();

			for (ASTAnalysisResult analysisResult : analysisResults) {

				if (DrugStatusEnum.PRELIMINARY.equals(analysisResult.getDrugStatus())) {

					if (!mnemoSet.contains(analysisResult.getDrug().getMnemo())) {
						// One preliminary drug missing from the condition fails it. Example:
						// preliminary {X, Y} with set {X} gives false; with set {X, Y, Z} it gives
						// true.
						return false;
					}
					allRemainingPrelimDrugsAreSpecifiedByCondition = true;
				}
			}
		}
		// Stays false when no result is preliminary, so at least one is required.
		return allRemainingPrelimDrugsAreSpecifiedByCondition;
	}
}

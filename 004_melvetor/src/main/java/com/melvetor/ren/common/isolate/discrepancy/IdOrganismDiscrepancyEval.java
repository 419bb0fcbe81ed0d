/*
 * Stateless check of whether an organism code disagrees with an isolate's identification. The
 * one-argument evaluate takes the code from the isolate's own taxon and delegates; the
 * two-argument one walks the ID analysis results and asks identifies whether any result, or any of
 * its slashline options, carries the code. Missing data always yields no discrepancy.
 */
package com.melvetor.ren.common.isolate.discrepancy;

import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.domain.result.IDAnalysisResult;
import com.melvetor.ren.domain.result.TaxonResult;

import java.util.List;

/**
 * Tells whether an organism disagrees with the identification of an isolate: its ID card has
 * results and none of the organisms it identified (slashline options included) is that organism.
 */
public final class IdOrganismDiscrepancyEval {

	/**
	 * The class holds no state, so this one instance serves all callers.
	 */
	private static final IdOrganismDiscrepancyEval INSTANCE = new IdOrganismDiscrepancyEval();

	private IdOrganismDiscrepancyEval() {
	}

	/**
	 * @return the evaluator
	 */
	public static IdOrganismDiscrepancyEval get() {
		return INSTANCE;
	}

	/**
	 * @param isolate an isolate
	 * @return true when the organism of the isolate disagrees with its identification (false when
	 *         it has no organism or no ID result)
	 */
	public boolean evaluate(Isolate isolate) {
		if (isolate.getTaxon() == null) {
			return false;
		}
		return evaluate(isolate, isolate.getTaxon().getOrganismCode());
	}

	/**
	 * @param isolate an isolate
	 * @param organismCode an organism code
	 * @return true when the isolate has ID results and none of their organisms has that code
	 */
	public boolean evaluate(Isolate isolate, String organismCode) {
		// No code, no ID assay or no ID result leaves nothing to compare, so no discrepancy is
		// reported.
		if (organismCode == null || isolate.getIdAssay() == null || isolate.getIdAssay().getResult() == null) {
			return false;
		}
		List<IDAnalysisResult> results = isolate.getIdAssay().getResult().getAnalysisResults();
		if (results == null || results.isEmpty()) {
			return false;
		}
		for (IDAnalysisResult result : results) {
			// A single match settles it: for code "A", results with codes "B" and "A" give false,
			// while results "B" and "C" with no slashline option "A" give true.
			if (identifies(result.getResultTaxon(), organismCode)) {
				return false;
			}
		}
		return true;
	}

	private static boolean identifies(TaxonResult taxon, String organismCode) {
		if (taxon == null) {
			return false;
		}
		if (organismCode.equals(taxon.getOrganismCode())) {
			return true;
		}
		// Null options in the slashline list are skipped rather than matched.
		if (taxon.getSlashlineTaxonOptions() != null) {
			for (TaxonResult option : taxon.getSlashlineTaxonOptions()) {
				if (option != null && organismCode.equals(option.getOrganismCode())) {
					return true;
				}
			}
		}
		return false;
	}
}

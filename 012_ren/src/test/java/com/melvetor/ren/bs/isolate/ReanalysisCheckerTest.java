/*
 * Calls ReanalysisChecker.hasDeletedOrganism on isolates built in memory, with no database. One
 * isolate has a live ID proposal carrying a deleted slashline option; in the other, both its own
 * taxon and its proposal are live.
 */
package com.melvetor.ren.bs.isolate;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melvetor.ren.domain.assay.IDAssay;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.domain.result.IDAnalysisResult;
import com.melvetor.ren.domain.result.TaxonResult;

import org.junit.Test;

/**
 * An isolate needs its organism handled again when a taxon it rests on was deleted from the
 * knowledge base: its own taxon, an organism its ID card proposed, or a slashline option of one.
 */
public class ReanalysisCheckerTest {

	private final ReanalysisChecker checker = new ReanalysisChecker();

	/**
	 * Builds a taxon with the given organism code and its deleted flag set.
	 */
	private static TaxonResult taxon(String code, boolean deleted) {
		TaxonResult taxon = new TaxonResult();
		taxon.setOrganismCode(code);
		taxon.setDeleted(deleted);
		return taxon;
	}

	/**
	 * Builds an isolate with one ID assay whose result holds a single analysis result proposing
	 * the given taxon; the isolate's own taxon is left unset.
	 */
	private static Isolate isolateWithIdProposal(TaxonResult proposed) {
		Isolate isolate = new Isolate();
		IDAssay idAssay = new IDAssay();
		isolate.addAssay(idAssay);
		IDAnalysisResult analysisResult = new IDAnalysisResult();
		analysisResult.setResultTaxon(proposed);
		idAssay.getResult().addAnalysisResult(analysisResult);
		return isolate;
	}

	@Test
	public void deletedSlashlineOptionOfAnIdProposalCounts() {
		// The proposal itself is live and only its option is deleted, so the check must look into
		// slashline options.
		TaxonResult slashline = taxon("SLSH", false);
		slashline.getSlashlineTaxonOptions().add(taxon("ECOLI", true));
		Isolate isolate = isolateWithIdProposal(slashline);

		assertTrue(checker.hasDeletedOrganism(isolate));
	}

	@Test
	public void liveTaxaDoNotCount() {
		Isolate isolate = isolateWithIdProposal(taxon("ECOLI", false));
		isolate.setTaxon(taxon("ECOLI", false));

		assertFalse(checker.hasDeletedOrganism(isolate));
	}
}

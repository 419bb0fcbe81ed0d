package com.melvetor.ren.bs.cassette.mapping.grouping.impl;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.domain.assay.Assay;
import com.melvetor.ren.domain.result.TaxonResult;

import java.util.List;

/**
 * Cards in a group should have the same organism. If the last card in the
 * group is an ID card, the current card should have a null organism.
 * Otherwise both cards should have a null organism, or both should have
 * the same organism code.
 */
public class OrganismRule extends AbstractCardGroupingRule {

	private static final CommonLogger logger = new CommonLogger(OrganismRule.class);

	/**
	 * After an ID card, the candidate must carry no organism at all, even if its organism would
	 * match.
	 */
	public boolean applyRule(List assayList, Assay assay) {

		Assay lastAssay = getLastAssay(assayList);
		if (isIDCard(lastAssay)) {
			return (assay.getIsolate().getTaxon() == null);
		}

		// if the last assay is not an ID card
		TaxonResult lastOrganismTaxonBO = lastAssay.getIsolate().getTaxon();
		TaxonResult organismTaxonBO = assay.getIsolate().getTaxon();
		// Two cards without an organism match each other.
		if (organismTaxonBO == null && lastOrganismTaxonBO == null) {
			return true;
		}

		// Here exactly one taxon is null, so past this point both taxa are present.
		if ((organismTaxonBO == null && lastOrganismTaxonBO != null)
				|| (organismTaxonBO != null && lastOrganismTaxonBO == null)) {
			logger
					.debug(
							"applyRule",
							"organism check failed.");
			return false;
		}
		String lastOrganismCode = lastOrganismTaxonBO.getOrganismCode();
		String organismCode = organismTaxonBO.getOrganismCode();
		// Organism codes are compared exactly, without trimming.
		return lastOrganismCode.equals(organismCode);
	}

}

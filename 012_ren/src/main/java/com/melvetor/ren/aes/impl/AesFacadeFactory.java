/*
 * Builds facades over an engine Answer: its confidence, its parameter set and a taxon facade. The
 * validation flag is fixed at construction and passed to every taxon facade this factory creates.
 */
package com.melvetor.ren.aes.impl;

import com.melvetor.aes.vo.expert.Answer;
import com.melvetor.common.util.wo.WOException;
import com.melvetor.ren.aes.RenAesConfidence;
import com.melvetor.ren.aes.RenAesConfig;
import com.melvetor.ren.aes.RenAesParameterSet;
import com.melvetor.ren.aes.RenAesTaxon;
import com.melvetor.ren.commonkb.KBDrug;
import com.melvetor.ren.domain.result.TaxonResult;

import java.util.Set;

public class AesFacadeFactory
{
	private boolean isValidate;

	public AesFacadeFactory(boolean isValidate)
	{
		this.isValidate = isValidate;
	}

	/**
	 * The confidence comes from the answer's status through the shared RenAesConfidenceFactory
	 * instance.
	 */
	public RenAesConfidence extractConfidence(Answer answer) throws WOException
	{
		return RenAesConfidenceFactory.instance().fromStatusProvider(answer);
	}

	public RenAesParameterSet createParameterSetFacade(Answer answer)
	{
		return new RenAesParameterSetImpl(answer);
	}

	public RenAesTaxon createTaxonFacade(
										 Answer answer,
										 RenAesConfidence confidence,
										 RenAesConfig config,
										 boolean isBiologicalValidationEnabled,
										 TaxonResult isolateTaxon,
										 Set<KBDrug> isolateDrugs)
			throws WOException
	{
		// Of the answer, only its antibiograms reach the taxon facade; confidence, configuration
		// and isolate data come from the caller.
		return new RenAesTaxonImpl(isValidate, isolateTaxon, isolateDrugs, confidence, config,
				isBiologicalValidationEnabled, answer.getAntibiograms());
	}
}

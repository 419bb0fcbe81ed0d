/*
 * Answers configuration questions for the expert system: whether any phenotype is marked reviewed
 * in the general configuration, which parameter set is active, and which deduced drugs an
 * isolate's AST cards cover. generalConfigBS has to be injected through its setter before either
 * isReviewed method is called.
 */
package com.melvetor.ren.aes.impl;

import com.melvetor.aes.vo.expert.antibiogram.Phenotype;
import com.melvetor.aes.vo.parameter.AesParameterSetVO;
import com.melvetor.common.exception.DSException;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.aes.RenAesConfig;
import com.melvetor.ren.aes.RenAesParameterSet;
import com.melvetor.ren.aes.RenAesPhenotype;
import com.melvetor.ren.aes.exceptions.RenAesInformationRetrievalException;
import com.melvetor.ren.aes.util.AESBSLookupUtil;
import com.melvetor.ren.ast.RenASTCardDefinition;
import com.melvetor.ren.bs.config.GeneralConfigBS;
import com.melvetor.ren.commonkb.KBDrug;
import com.melvetor.ren.domain.assay.ASTAssay;
import com.melvetor.ren.domain.assay.Assay;
import com.melvetor.ren.domain.isolate.Isolate;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

public class RenAesConfigImpl implements RenAesConfig {

	private static final Logger logger = new CommonLogger(RenAesConfigImpl.class);

	private GeneralConfigBS generalConfigBS;

	@Override
	public boolean isReviewed(Phenotype[] candidates) {
		boolean retval = false;

		// Stops at the first reviewed candidate; an empty array gives false.
		for (int i = 0; i < candidates.length; i++) {
			Phenotype candidate = candidates[i];
			if (generalConfigBS.isReviewed(candidate)) {
				retval = true;
				break;
			}
		}

		return retval;
	}

	@Override
	public boolean isReviewed(RenAesPhenotype candidate) {
		// A phenotype counts as reviewed when any of its underlying phenotypes is.
		boolean retval = isReviewed(candidate.getPhenotypes());

		return retval;
	}

	@Override
	public RenAesParameterSet getActiveParameterSet() {
		// Each call looks up the active set again and wraps it in a new object.
		return new RenAesParameterSetImpl(getActiveParameterSetVO());
	}

	public AesParameterSetVO getActiveParameterSetVO() {
		AesParameterSetVO retval = null;

		try {
			retval = AESBSLookupUtil.getAesParameterSetVOBS().getActivated();
		} catch (DSException e) {
			// The interface method declares no checked exceptions, so the lookup failure is
			// rethrown wrapped in an unchecked exception.
			throw new RenAesInformationRetrievalException(e);
		}

		return retval;
	}

	@Override
	public Set<KBDrug> getDeducedDrugsForCards(Isolate isolate) {
		Set<KBDrug> deducableDrugs = new HashSet<KBDrug>();

		List<ASTAssay> isolateAssays = isolate.getASTAssayList();
		for (Assay assay : isolateAssays) {
			// Assays without a card definition add nothing and are logged only at fine level.
			if (assay.getCardDefinition() == null) {
				logger.fine("AST Assay " + assay.getId() + " has no card product");
				continue;
			}
			// Drugs deduced by several cards appear once, because the result is a set.
			Set<KBDrug> deducedDrugList = ((RenASTCardDefinition) assay.getCardDefinition()).getDeducedDrugList();
			if (deducedDrugList != null && deducedDrugList.size() > 0) {
				deducableDrugs.addAll(deducedDrugList);
			}
		}

		return deducableDrugs;
	}

	public void setGeneralConfigBS(GeneralConfigBS generalConfigBS) {
		this.generalConfigBS = generalConfigBS;
	}

}

/*
 * Computes, for each drug family key, whether every result of that family across an isolate's AST
 * cards is FINAL, and answers queries against that map. populate must run before the
 * isDrugFamilyFinal methods, and each call discards the previous answers. Results whose drug or
 * drug family is missing are ignored.
 */
package com.melvetor.ren.common.assay;

import com.melvetor.ren.common.enums.isolate.DrugStatusEnum;
import com.melvetor.ren.domain.assay.ASTAssay;
import com.melvetor.ren.domain.result.ASTAnalysisResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tells which drug families of an isolate have final results: a family is final when every result
 * of its drugs, on all the AST cards of the isolate, is final.
 */
public class DrugFamilyAnalyzer {

	/** Whether each drug family (by key) is final so far. */
	private final Map<Integer, Boolean> familyFinal = new HashMap<Integer, Boolean>();

	/**
	 * Takes the results of the AST cards of an isolate.
	 * 
	 * @param astAssays the AST cards
	 */
	public void populate(List<ASTAssay> astAssays) {
		familyFinal.clear();
		if (astAssays == null) {
			return;
		}
		for (ASTAssay assay : astAssays) {
			// Cards without a result or without analysis results add nothing, so an isolate whose
			// cards all lack results leaves the map empty.
			if (assay.getResult() == null || assay.getResult().getAnalysisResults() == null) {
				continue;
			}
			for (ASTAnalysisResult result : assay.getResult().getAnalysisResults()) {
				Integer family = getFamilyKey(result);
				if (family == null) {
					continue;
				}
				boolean isFinal = DrugStatusEnum.FINAL.equals(result.getDrugStatus());
				Boolean known = familyFinal.get(family);
				// This is a running AND: the first result of a family sets its flag, and later
				// results can only clear it. With FINAL, FINAL and then a non-final status, the
				// family ends false and stays false.
				familyFinal.put(family, Boolean.valueOf(isFinal && (known == null || known.booleanValue())));
			}
		}
	}

	/**
	 * @param drugFamilyKey the key of a drug family
	 * @return true when all the results of the family are final (false for a family with none)
	 */
	public boolean isDrugFamilyFinal(int drugFamilyKey) {
		Boolean isFinal = familyFinal.get(Integer.valueOf(drugFamilyKey));
		return isFinal != null && isFinal.booleanValue();
	}

	/**
	 * @param result a drug result
	 * @return true when the family of its drug is final
	 */
	public boolean isDrugFamilyFinal(ASTAnalysisResult result) {
		Integer family = getFamilyKey(result);
		return family != null && isDrugFamilyFinal(family.intValue());
	}

	private static Integer getFamilyKey(ASTAnalysisResult result) {
		if (result.getDrug() == null || result.getDrug().getDrugFamily() == null) {
			return null;
		}
		return Integer.valueOf(result.getDrug().getDrugFamily().getKey());
	}
}

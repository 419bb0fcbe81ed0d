/*
 * Folds drug results, card by card, into one flag per drug family that stays true only while every
 * result of that family seen so far is FINAL. A builder feeds it each AST card's results, and
 * callers then ask per family; results without a family are skipped.
 */
package com.melvetor.ren.common.assay;

import com.melvetor.ren.common.enums.isolate.DrugStatusEnum;
import com.melvetor.ren.common.valueadapter.drug.DrugResultIF;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * The drug family analysis of the client side (drug result value objects): a family is final when
 * every result of its drugs, on all the AST cards of the isolate, is final.
 */
public class ClientDrugFamilyAnalyzer implements Serializable {

	private static final long serialVersionUID = 1L;

	private final Map<String, Boolean> familyFinal = new HashMap<String, Boolean>();

	/**
	 * Takes the drug results of one AST card.
	 * 
	 * @param drugResults the drug results
	 */
	public void addDrugResults(Collection<DrugResultIF> drugResults) {
		if (drugResults == null) {
			return;
		}
		for (DrugResultIF drugResult : drugResults) {
			String family = drugResult.getDrugFamily();
			if (family == null) {
				continue;
			}
			boolean isFinal = DrugStatusEnum.FINAL.equals(drugResult.getDrugStatus());
			Boolean known = familyFinal.get(family);
			// The new flag is ANDed with the stored one: results final, final, then not final for
			// one family give true, true, false, and no later final result sets it back.
			familyFinal.put(family, Boolean.valueOf(isFinal && (known == null || known.booleanValue())));
		}
	}

	/**
	 * @param drugFamily the name of a drug family
	 * @return true when all the results of the family are final (false for a family with none)
	 */
	public boolean isDrugFamilyFinal(String drugFamily) {
		Boolean isFinal = familyFinal.get(drugFamily);
		return isFinal != null && isFinal.booleanValue();
	}
}

/*
 * The abstract base of the observed and deduced AES drug results. It holds the tested drug, its
 * MIC relationship value and the per-site category call map, all read and written through plain
 * getters and setters.
 */
package com.melvetor.ren.domain.result.aes;

import com.melvetor.ren.aes.RenAesTherapeuticInterpretation;
import com.melvetor.ren.common.value.aes.RelationshipValueEnum;
import com.melvetor.ren.domain.ast.RenDrug;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The expert system's result for one drug of an AST assay: the drug and its category call per
 * infection site.
 */
public abstract class RenAESResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;
	/**
	 * Starts empty and is keyed by InfectionSite. setCategoryCall replaces it with the caller's
	 * map without copying, and the getter returns the live map.
	 */
	private Map<InfectionSite,RenAesTherapeuticInterpretation> categoryCall = new HashMap<>();
	private RenDrug testedDrug;
	private RelationshipValueEnum relationshipValue;

	public Map<InfectionSite,RenAesTherapeuticInterpretation> getCategoryCall() {
		return categoryCall;
	}

	public void setCategoryCall(Map<InfectionSite,RenAesTherapeuticInterpretation> categoryCall) {
		this.categoryCall = categoryCall;
	}

	public RenDrug getTestedDrug() {
		return testedDrug;
	}

	public void setTestedDrug(RenDrug testedDrug) {
		this.testedDrug = testedDrug;
	}

	public RelationshipValueEnum getRelationshipValue() {
		return relationshipValue;
	}

	public void setRelationshipValue(RelationshipValueEnum relationshipValue) {
		this.relationshipValue = relationshipValue;
	}
}

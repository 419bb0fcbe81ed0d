/*
 * Holds AST settings for import and export: a card ejection time and, for each organism key, a
 * list of suppressed drug keys. The map starts empty and the getter returns the live map, so
 * callers fill it in place.
 */
package com.melvetor.ren.domain.importexport;

import com.melvetor.ren.common.value.config.EjectTimeEnum;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ASTConfiguration implements Serializable {

	private static final long serialVersionUID = 1L;

	private EjectTimeEnum cardEjectionTime;
	private Map<Long,DrugKeyList> suppressedOrgDrugMap = new HashMap<>();

	public void setCardEjectionTime(EjectTimeEnum cardEjectionTime) {
		this.cardEjectionTime = cardEjectionTime;
	}

	/** Organism key to the keys of the drugs suppressed for it. */
	public Map<Long,DrugKeyList> getSuppressedOrgDrugMap() {
		return suppressedOrgDrugMap;
	}
}

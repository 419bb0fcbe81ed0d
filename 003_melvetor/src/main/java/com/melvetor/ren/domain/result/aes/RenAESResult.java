package com.melvetor.ren.domain.result.aes;

import com.melvetor.ren.aes.RenAesTherapeuticInterpretation;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public abstract class RenAESResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private Map<InfectionSite,RenAesTherapeuticInterpretation> categoryCall = new HashMap<>();
	private Object testedDrug;

	public Map<InfectionSite,RenAesTherapeuticInterpretation> getCategoryCall() {
		return categoryCall;
	}

	public void setCategoryCall(Map<InfectionSite,RenAesTherapeuticInterpretation> categoryCall) {
		this.categoryCall = categoryCall;
	}

	public Object getTestedDrug() {
		return testedDrug;
	}
}

/*
 * Assay for an ID card. It narrows the inherited card definition to RenIDCardDefinition, links its
 * isolate and starts with an empty IDAssayResult, so getResult is not null unless setResult is
 * given null.
 */
package com.melvetor.ren.domain.assay;

import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.domain.isolate.McFarlandRange;
import com.melvetor.ren.domain.result.IDAssayResult;
import com.melvetor.ren.id.RenIDCardDefinition;

/**
 * An identification (ID) card read on an instrument. Its card definition is an ID one; its
 * result holds the well results and the organisms the analysis proposed.
 */
public class IDAssay extends Assay {

	private static final long serialVersionUID = 1L;

	private Isolate isolate;
	private IDAssayResult result = new IDAssayResult();

	/**
	 * @return the card definition as the ID card definition it is
	 */
	public RenIDCardDefinition getIdCardDefinition() {
		// The cast throws ClassCastException if the base holds a definition of another type; null
		// stays null.
		return (RenIDCardDefinition) getCardDefinition();
	}

	public void setIdCardDefinition(RenIDCardDefinition idCardDefinition) {
		setCardDefinition(idCardDefinition);
	}

	public Isolate getIsolate() {
		return isolate;
	}

	public void setIsolate(Isolate isolate) {
		this.isolate = isolate;
	}

	/**
	 * @return the McFarland range of the card definition, null without a definition
	 */
	public McFarlandRange getMcFarlandRange() {
		RenIDCardDefinition cardDefinition = getIdCardDefinition();
		// Returns null instead of failing while no definition is set.
		return cardDefinition == null ? null : cardDefinition.getMcFarlandRange();
	}

	public IDAssayResult getResult() {
		return result;
	}

	public void setResult(IDAssayResult result) {
		this.result = result;
	}
}

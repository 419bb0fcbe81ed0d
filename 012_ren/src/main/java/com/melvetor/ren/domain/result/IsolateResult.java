/*
 * Pairs an isolate's assigned taxon with the expected QC information to compare against, both null
 * until set. Each is a plain reference, so several results can point to one ExpectedQCInformation
 * object.
 */
package com.melvetor.ren.domain.result;

import java.io.Serializable;

/**
 * The result of an isolate as a whole: the organism (taxon) it was given and, for a QC isolate,
 * the expected QC information its results are compared with. Saved on its own
 * (session.saveOrUpdate(isolate.getResult())).
 */
public class IsolateResult implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Only held here; this class has no accessor for it.
	 */
	private long id;
	private TaxonResult taxonResult;
	private ExpectedQCInformation qcInformation;

	public TaxonResult getTaxonResult() {
		return taxonResult;
	}

	public void setTaxonResult(TaxonResult taxonResult) {
		this.taxonResult = taxonResult;
	}

	public ExpectedQCInformation getQcInformation() {
		return qcInformation;
	}

	public void setQcInformation(ExpectedQCInformation qcInformation) {
		this.qcInformation = qcInformation;
	}
}

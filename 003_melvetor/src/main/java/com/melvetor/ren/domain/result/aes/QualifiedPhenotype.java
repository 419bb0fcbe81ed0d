/*
 * A serializable bean pairing a phenotype with a RenAesPhenotypeSelectedBy value. Both start null
 * and are set through setters, and PhenotypeSummaryBuilder skips an instance whose phenotype is
 * null.
 */
package com.melvetor.ren.domain.result.aes;

import com.melvetor.ren.aes.RenAesPhenotypeSelectedBy;
import java.io.Serializable;

public class QualifiedPhenotype implements Serializable {

	private static final long serialVersionUID = 1L;

	private Phenotype phenotype;
	private RenAesPhenotypeSelectedBy selectedBy;

	public Phenotype getPhenotype() {
		return phenotype;
	}

	public void setPhenotype(Phenotype phenotype) {
		this.phenotype = phenotype;
	}

	public RenAesPhenotypeSelectedBy getSelectedBy() {
		return selectedBy;
	}

	public void setSelectedBy(RenAesPhenotypeSelectedBy selectedBy) {
		this.selectedBy = selectedBy;
	}
}

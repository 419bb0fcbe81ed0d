/*
 * Pairs a knowledge-base phenotype with a review flag. The phenotype object and phenotypeId are
 * set separately, and nothing here keeps them in agreement, so a caller that changes one has to
 * update the other.
 */
package com.melvetor.ren.domain.configuration;

import com.melvetor.ren.commonkb.KBPhenotype;
import java.io.Serializable;

public class ResultValidation implements Serializable {

	private static final long serialVersionUID = 1L;

	private KBPhenotype phenotype;
	private long phenotypeId;
	private boolean review;

	public KBPhenotype getPhenotype() {
		return phenotype;
	}

	public void setPhenotype(KBPhenotype phenotype) {
		this.phenotype = phenotype;
	}

	public long getPhenotypeId() {
		return phenotypeId;
	}

	public void setPhenotypeId(long phenotypeId) {
		this.phenotypeId = phenotypeId;
	}

	public boolean isReview() {
		return review;
	}

	public void setReview(boolean review) {
		this.review = review;
	}
}

/*
 * An immutable wrapper for the single qualified phenotype that represents one summary line.
 * PhenotypeSummaryBuilder creates one per distinct family, mechanism and category, and the
 * phenotype is never replaced afterwards.
 */
package com.melvetor.ren.domain.result.aes;

import java.io.Serializable;

/**
 * One line of a phenotype summary: a phenotype (drug family, resistance mechanism and category)
 * that stands for all organisms it was qualified for.
 */
public class PhenotypeSummary implements Serializable {

	private static final long serialVersionUID = 1L;

	private final QualifiedPhenotype qualifiedPhenotype;

	public PhenotypeSummary(QualifiedPhenotype qualifiedPhenotype) {
		this.qualifiedPhenotype = qualifiedPhenotype;
	}

	public QualifiedPhenotype getQualifiedPhenotype() {
		return qualifiedPhenotype;
	}
}

package com.melvetor.ren.domain.result.aes;

import java.io.Serializable;

public class PhenotypeSummary implements Serializable {

	private static final long serialVersionUID = 1L;

	private QualifiedPhenotype qualifiedPhenotype;

	public QualifiedPhenotype getQualifiedPhenotype() {
		return qualifiedPhenotype;
	}
}

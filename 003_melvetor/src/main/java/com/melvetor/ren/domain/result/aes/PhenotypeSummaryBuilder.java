package com.melvetor.ren.domain.result.aes;

import java.io.Serializable;

public class PhenotypeSummaryBuilder implements Serializable {

	private static final long serialVersionUID = 1L;
}

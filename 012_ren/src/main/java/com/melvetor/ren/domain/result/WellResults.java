package com.melvetor.ren.domain.result;

import java.io.Serializable;

public class WellResults implements Serializable {

	private static final long serialVersionUID = 1L;

	private int numResults;

	public int getNumResults() {
		return numResults;
	}
}

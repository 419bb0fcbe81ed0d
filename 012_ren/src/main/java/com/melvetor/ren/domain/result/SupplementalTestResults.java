package com.melvetor.ren.domain.result;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class SupplementalTestResults implements Serializable {

	private static final long serialVersionUID = 1L;

	private Map<String,Integer> results = new HashMap<>();

	public Map<String,Integer> getResults() {
		return results;
	}
}

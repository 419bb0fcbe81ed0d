package com.melvetor.ren.domain.importexport;

import java.io.Serializable;

public class IDConfiguration implements Serializable {

	private static final long serialVersionUID = 1L;

	private Object cardEjectionTime;
	private boolean enableSRFAnalysis;

	public void setCardEjectionTime(Object cardEjectionTime) {
		this.cardEjectionTime = cardEjectionTime;
	}

	public void setEnableSRFAnalysis(boolean enableSRFAnalysis) {
		this.enableSRFAnalysis = enableSRFAnalysis;
	}
}

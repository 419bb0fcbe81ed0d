package com.melvetor.ren.domain.importexport;

import com.melvetor.ren.common.value.config.EjectTimeEnum;
import java.io.Serializable;

public class ASTConfiguration implements Serializable {

	private static final long serialVersionUID = 1L;

	private EjectTimeEnum cardEjectionTime;
	private Object suppressedOrgDrugMap;

	public void setCardEjectionTime(EjectTimeEnum cardEjectionTime) {
		this.cardEjectionTime = cardEjectionTime;
	}

	public Object getSuppressedOrgDrugMap() {
		return suppressedOrgDrugMap;
	}
}

package com.melvetor.ren.id;

import java.io.Serializable;

public class PartClass implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean biotypeFlag;
	private char classifType;
	private int partClassId;
	private Object taxonId;

	public void setBiotypeFlag(boolean biotypeFlag) {
		this.biotypeFlag = biotypeFlag;
	}

	public void setClassifType(char classifType) {
		this.classifType = classifType;
	}

	public void setPartClassId(int partClassId) {
		this.partClassId = partClassId;
	}

	public void setTaxonId(Object taxonId) {
		this.taxonId = taxonId;
	}
}

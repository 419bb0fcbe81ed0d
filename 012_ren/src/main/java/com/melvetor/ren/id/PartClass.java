/*
 * Takes a class id, taxon id, partition id, one-character classification type and biotype flag
 * through setters only, with no getters. PartKnowBase holds these entries in its class list.
 */
package com.melvetor.ren.id;

import java.io.Serializable;

public class PartClass implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean biotypeFlag;
	private char classifType;
	private int partClassId;
	private int taxonId;
	private int partKnowId;

	public void setBiotypeFlag(boolean biotypeFlag) {
		this.biotypeFlag = biotypeFlag;
	}

	public void setClassifType(char classifType) {
		this.classifType = classifType;
	}

	public void setPartClassId(int partClassId) {
		this.partClassId = partClassId;
	}

	public void setPartKnowId(int partKnowId) {
		this.partKnowId = partKnowId;
	}

	public void setTaxonId(int taxonId) {
		this.taxonId = taxonId;
	}
}

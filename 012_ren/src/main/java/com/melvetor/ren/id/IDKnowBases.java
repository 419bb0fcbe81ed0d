package com.melvetor.ren.id;

import java.io.Serializable;

public class IDKnowBases implements Serializable {

	private static final long serialVersionUID = 1L;

	private int knowBaseId;
	private PartKnowBase partKnowBase;
	private Object taxaKnowBases;

	public int getKnowBaseId() {
		return knowBaseId;
	}

	public PartKnowBase getPartKnowBase() {
		return partKnowBase;
	}

	public Object getTaxaKnowBases() {
		return taxaKnowBases;
	}
}

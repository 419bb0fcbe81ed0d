/*
 * Ties a knowledge base id to its partition and its taxa knowledge bases; the two-argument
 * constructor sets id and partition, leaving the taxa list empty for callers to fill through the
 * live list the getter returns.
 */
package com.melvetor.ren.id;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class IDKnowBases implements Serializable {

	private static final long serialVersionUID = 1L;

	private int knowBaseId;
	private PartKnowBase partKnowBase;
	private List<TaxaKnowBase> taxaKnowBases = new ArrayList<>();

	public IDKnowBases() {
	}

	public IDKnowBases(int knowBaseId, PartKnowBase partKnowBase) {
		this.knowBaseId = knowBaseId;
		this.partKnowBase = partKnowBase;
	}

	public int getKnowBaseId() {
		return knowBaseId;
	}

	public PartKnowBase getPartKnowBase() {
		return partKnowBase;
	}

	public List<TaxaKnowBase> getTaxaKnowBases() {
		return taxaKnowBases;
	}
}

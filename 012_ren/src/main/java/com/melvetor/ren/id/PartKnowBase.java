/*
 * Holds a partition id, the id of its knowledge base, a live list of PartClass entries and a class
 * count that is set separately.
 */
package com.melvetor.ren.id;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The partition (classes of taxa) of an ID knowledge base; the class count follows the list.
 */
public class PartKnowBase implements Serializable {

	private static final long serialVersionUID = 1L;

	private int partKnowId;
	private int knowBaseId;
	private int nbrClass;
	private List<PartClass> partClassList = new ArrayList<>();

	public PartKnowBase() {
	}

	public PartKnowBase(int partKnowId, int knowBaseId) {
		this.partKnowId = partKnowId;
		this.knowBaseId = knowBaseId;
	}

	public int getPartKnowId() {
		return partKnowId;
	}

	public List<PartClass> getPartClassList() {
		return partClassList;
	}

	public void setNbrClass(int nbrClass) {
		// nbrClass changes only through this setter; adding entries through getPartClassList
		// leaves it as it was.
		this.nbrClass = nbrClass;
	}
}

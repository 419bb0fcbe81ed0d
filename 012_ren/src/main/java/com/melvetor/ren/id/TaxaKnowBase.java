/*
 * Serializable, mutable knowledge-base record for one taxon. Its ids, order and weight are set
 * through setters. Its PartClass and TypicAndStat lists start empty and are handed out live, so
 * callers fill them by adding to the returned lists.
 */
package com.melvetor.ren.id;

import com.melvetor.ren.commonkb.KBOrganism;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TaxaKnowBase implements Serializable {

	private static final long serialVersionUID = 1L;

	private int knowBaseId;
	private List<PartClass> partClassList = new ArrayList<>();
	private KBOrganism taxon;
	private int taxonKnowId;
	private int taxonOrder;
	private int taxonWeight;
	/**
	 * TypicAndStat entries point back here through their own setTaxaKnowBase; adding an entry to
	 * this list does not set that link.
	 */
	private List<TypicAndStat> typicAndStatList = new ArrayList<>();

	public void setKnowBaseId(int knowBaseId) {
		this.knowBaseId = knowBaseId;
	}

	public List<PartClass> getPartClassList() {
		return partClassList;
	}

	public void setTaxon(KBOrganism taxon) {
		this.taxon = taxon;
	}

	public int getTaxonKnowId() {
		return taxonKnowId;
	}

	public void setTaxonKnowId(int taxonKnowId) {
		this.taxonKnowId = taxonKnowId;
	}

	public void setTaxonOrder(int taxonOrder) {
		this.taxonOrder = taxonOrder;
	}

	public void setTaxonWeight(int taxonWeight) {
		this.taxonWeight = taxonWeight;
	}

	public List<TypicAndStat> getTypicAndStatList() {
		return typicAndStatList;
	}
}

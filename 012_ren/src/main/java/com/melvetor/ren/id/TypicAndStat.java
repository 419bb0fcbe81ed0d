/*
 * Serializable, mutable entry linking one BiochTestKnow to a TaxaKnowBase, with a status character
 * and five typic values. The test link is the only field with a getter.
 */
package com.melvetor.ren.id;

import java.io.Serializable;

public class TypicAndStat implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;
	private BiochTestKnow biochTestKnow;
	private char statusAttr;
	private TaxaKnowBase taxaKnowBase;
	/**
	 * typic1 and typic2 are short while typic3 to typic5 are int, so an int passed to the first
	 * two setters must be cast.
	 */
	private short typic1;
	private short typic2;
	private int typic3;
	private int typic4;
	private int typic5;

	public BiochTestKnow getBiochTestKnow() {
		return biochTestKnow;
	}

	public void setBiochTestKnow(BiochTestKnow biochTestKnow) {
		this.biochTestKnow = biochTestKnow;
	}

	public void setStatusAttr(char statusAttr) {
		this.statusAttr = statusAttr;
	}

	public void setTaxaKnowBase(TaxaKnowBase taxaKnowBase) {
		this.taxaKnowBase = taxaKnowBase;
	}

	public void setTypic1(short typic1) {
		this.typic1 = typic1;
	}

	public void setTypic2(short typic2) {
		this.typic2 = typic2;
	}

	public void setTypic3(int typic3) {
		this.typic3 = typic3;
	}

	public void setTypic4(int typic4) {
		this.typic4 = typic4;
	}

	public void setTypic5(int typic5) {
		this.typic5 = typic5;
	}
}

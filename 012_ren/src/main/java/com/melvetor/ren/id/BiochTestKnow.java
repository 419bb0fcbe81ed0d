/*
 * Exposes a test id, its mnemonic and a list of TypicAndStat entries; the knowledge base link has
 * no accessor here.
 */
package com.melvetor.ren.id;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A biochemical test of an ID knowledge base, with the typicities of the taxa for it.
 */
public class BiochTestKnow implements Serializable {

	private static final long serialVersionUID = 1L;

	private int biochTestId;
	private IDKnowBases knowBase;
	private String mnemoTest;
	/**
	 * Starts empty, and the getter returns the live list, so callers add entries straight into
	 * this test.
	 */
	private List<TypicAndStat> typicAndStatList = new ArrayList<>();

	public int getBiochTestId() {
		return biochTestId;
	}

	public List<TypicAndStat> getTypicAndStatList() {
		return typicAndStatList;
	}

	/** @return the mnemonic of the test */
	public String getMnemoTest() {
		return mnemoTest;
	}
}

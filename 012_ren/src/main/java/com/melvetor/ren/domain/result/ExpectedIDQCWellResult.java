/*
 * Gives one ID card well's expected QC reaction, together with its biochemical code and name, well
 * number and flags.
 */
package com.melvetor.ren.domain.result;

public class ExpectedIDQCWellResult extends ExpectedQCResult {

	private static final long serialVersionUID = 1L;

	private String biochemCode;
	private String biochemName;
	private boolean keyIndicatorWell;
	/**
	 * Written through setOffline but never read by this class.
	 */
	private boolean offline;
	private String reaction;
	private int wellNumber;

	public String getBiochemCode() {
		return biochemCode;
	}

	public void setBiochemCode(String biochemCode) {
		this.biochemCode = biochemCode;
	}

	public String getBiochemName() {
		return biochemName;
	}

	public void setBiochemName(String biochemName) {
		this.biochemName = biochemName;
	}

	/** @return the expected reaction of the well */
	public String getExpectedResult() {
		return reaction;
	}

	/**
	 * A plain flag, false until set.
	 */
	public boolean isKeyIndicatorWell() {
		return keyIndicatorWell;
	}

	public void setKeyIndicatorWell(boolean keyIndicatorWell) {
		this.keyIndicatorWell = keyIndicatorWell;
	}

	public void setOffline(boolean offline) {
		this.offline = offline;
	}

	public String getReaction() {
		return reaction;
	}

	public void setReaction(String reaction) {
		this.reaction = reaction;
	}

	/**
	 * 0 when never set.
	 */
	public int getWellNumber() {
		return wellNumber;
	}

	public void setWellNumber(int wellNumber) {
		this.wellNumber = wellNumber;
	}
}

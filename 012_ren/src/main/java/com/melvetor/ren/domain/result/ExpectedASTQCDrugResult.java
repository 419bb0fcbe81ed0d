/*
 * Gives the expected QC MIC range for one drug of an AST card, as low and high text values, along
 * with the drug's code, name and position on the card.
 */
package com.melvetor.ren.domain.result;

public class ExpectedASTQCDrugResult extends ExpectedQCResult {

	private static final long serialVersionUID = 1L;

	private String drugCode;
	private String drugName;
	/**
	 * A primitive, so it is 0 when never set.
	 */
	private int drugOrder;
	/**
	 * Text rather than a number, so any numeric comparison with a measured MIC has to parse it
	 * first.
	 */
	private String highMic;
	/**
	 * Readable here but never written by this class.
	 */
	private long id;
	private String lowMic;

	public String getDrugCode() {
		return drugCode;
	}

	public void setDrugCode(String drugCode) {
		this.drugCode = drugCode;
	}

	public String getDrugName() {
		return drugName;
	}

	public void setDrugName(String drugName) {
		this.drugName = drugName;
	}

	public int getDrugOrder() {
		return drugOrder;
	}

	public void setDrugOrder(int drugOrder) {
		this.drugOrder = drugOrder;
	}

	public String getHighMic() {
		return highMic;
	}

	public void setHighMic(String highMic) {
		this.highMic = highMic;
	}

	public long getId() {
		return id;
	}

	public String getLowMic() {
		return lowMic;
	}

	public void setLowMic(String lowMic) {
		this.lowMic = lowMic;
	}
}

package com.melvetor.ren.domain.hls;

public class AntibioticEncodingValue extends EncodingValue {

	private static final long serialVersionUID = 1L;

	private String bmxDrugCode;
	private String bmxDrugName;
	private String encodingSchemeDrugCode;
	private String encodingSchemeDrugName;
	private boolean markedForDeletion;

	public String getBmxDrugCode() {
		return bmxDrugCode;
	}

	public String getBmxDrugName() {
		return bmxDrugName;
	}

	public void setBmxDrugName(String bmxDrugName) {
		this.bmxDrugName = bmxDrugName;
	}

	public String getEncodingSchemeDrugCode() {
		return encodingSchemeDrugCode;
	}

	public String getEncodingSchemeDrugName() {
		return encodingSchemeDrugName;
	}

	public void setEncodingSchemeDrugName(String encodingSchemeDrugName) {
		this.encodingSchemeDrugName = encodingSchemeDrugName;
	}

	public void setMarkedForDeletion(boolean markedForDeletion) {
		this.markedForDeletion = markedForDeletion;
	}
}

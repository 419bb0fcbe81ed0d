/*
 * Serializable value object describing one drug on a card: its codes, name, barcode value, well
 * count, manufacturing sequence and well locations. getDrug uses the five-argument constructor,
 * which leaves the sequence at 0 and the locations null until the two setters are called.
 * getCardDefVO uses the seven-argument constructor to fill every field from a stored flex.
 */
package com.melvetor.ren.ds.iuocardtool;

import java.io.Serializable;

public class DrugDefVO implements Serializable {
	
	private String drugCode;
	
	private String drugMnemo;
	
	private String drugName;
	
	private int n_drug_bcd;
	
	/**
	 * When a card is saved this is only the starting capacity of the well list, while the wells
	 * actually built come from wellLocationsArray.
	 */
	private int n_well_cnt;
	
	private int n_mfg_seq;
	
	/**
	 * Must be non-null before the object reaches saveCardDefinition, because getAstFlexList reads
	 * its length directly. The array reference is stored and returned as is, with no copy.
	 */
	private int wellLocationsArray[];

	public DrugDefVO(String drugCode, String drugMnemo ,String drugName,  int n_drug_bcd,
			int n_well_cnt) {
		super();
		this.drugCode = drugCode;
		this.drugMnemo = drugMnemo;
		this.drugName = drugName;
		this.n_drug_bcd = n_drug_bcd;
		this.n_well_cnt = n_well_cnt;
	}

	public DrugDefVO(String drugCode, String drugMnemo, String drugName, int n_drug_bcd,
			int n_well_cnt, int n_mfg_seq, int[] wellLocationsArray) {
		super();
		this.drugCode = drugCode;
		this.drugMnemo = drugMnemo;
		this.drugName = drugName;
		this.n_drug_bcd = n_drug_bcd;
		this.n_well_cnt = n_well_cnt;
		this.n_mfg_seq = n_mfg_seq;
		this.wellLocationsArray = wellLocationsArray;
	}

	public int getN_well_cnt() {
		return n_well_cnt;
	}

	public String getDrugMnemo() {
		return drugMnemo;
	}

	public String getDrugName() {
		return drugName;
	}


	public void setN_mfg_seq(int n_mfg_seq) {
		this.n_mfg_seq = n_mfg_seq;
	}

	public void setWellLocationsArray(int[] wellLocationsArray) {
		this.wellLocationsArray = wellLocationsArray;
	}

	public String getDrugCode() {
		return drugCode;
	}
	
	public int[] getWellLocationsArray() {
		return wellLocationsArray;
	}

	public int getN_drug_bcd() {
		return n_drug_bcd;
	}

	public int getN_mfg_seq() {
		return n_mfg_seq;
	}

}

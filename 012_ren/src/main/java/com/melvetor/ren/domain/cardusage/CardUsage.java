/*
 * Records one use of a test card: the card, its lot, the instrument, the assay, when it was tested
 * and whether it was a QC run. Most fields can only be written here. Only the lot number, the QC
 * flag and the tested date can be read back through this class.
 */
package com.melvetor.ren.domain.cardusage;

import com.melvetor.ren.common.enums.CardTypeEnum;
import java.io.Serializable;
import java.util.Date;

public class CardUsage implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * A plain long, so it is 0 until setAssayId is called.
	 */
	private long assayId;
	private String barCode;
	private String cardName;
	private CardTypeEnum cardType;
	private String instrumentName;
	private String instrumentSerialNumber;
	private String lotNumber;
	private boolean qc;
	/**
	 * setTestedDate stores the caller's Date object itself, so a later change to that Date also
	 * shows here.
	 */
	private Date testedDate;

	public void setAssayId(long assayId) {
		this.assayId = assayId;
	}

	public void setBarCode(String barCode) {
		this.barCode = barCode;
	}

	public void setInstrumentName(String instrumentName) {
		this.instrumentName = instrumentName;
	}

	public void setInstrumentSerialNumber(String instrumentSerialNumber) {
		this.instrumentSerialNumber = instrumentSerialNumber;
	}

	public String getLotNumber() {
		return lotNumber;
	}

	public void setLotNumber(String lotNumber) {
		this.lotNumber = lotNumber;
	}

	public boolean isQc() {
		return qc;
	}

	public void setQc(boolean qc) {
		this.qc = qc;
	}

	public Date getTestedDate() {
		return testedDate;
	}

	public void setTestedDate(Date testedDate) {
		this.testedDate = testedDate;
	}

	public void setCardName(String cardName) {
		this.cardName = cardName;
	}

	public void setCardType(CardTypeEnum cardType) {
		this.cardType = cardType;
	}
}

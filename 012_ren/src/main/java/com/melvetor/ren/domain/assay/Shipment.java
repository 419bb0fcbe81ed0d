/*
 * Receipt of a shipment of one lot: the lot number, the quantity, the date, who received it and
 * whether a certificate of conformance came with it.
 */
package com.melvetor.ren.domain.assay;

import com.melvetor.common.util.LocalizedDate;
import java.io.Serializable;

public class Shipment implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean certificateOfConformance;
	/**
	 * The id has a getter only; nothing in this class sets it.
	 */
	private long id;
	private String lotNumber;
	/**
	 * A plain int with no range check, so zero or a negative quantity is stored as given.
	 */
	private int quantityReceived;
	private LocalizedDate receiveDate;
	private String receivedByName;

	public boolean isCertificateOfConformance() {
		return certificateOfConformance;
	}

	public void setCertificateOfConformance(boolean certificateOfConformance) {
		this.certificateOfConformance = certificateOfConformance;
	}

	public long getId() {
		return id;
	}

	public String getLotNumber() {
		return lotNumber;
	}

	public int getQuantityReceived() {
		return quantityReceived;
	}

	public void setQuantityReceived(int quantityReceived) {
		this.quantityReceived = quantityReceived;
	}

	public void setLotNumber(String lotNumber) {
		this.lotNumber = lotNumber;
	}

	public LocalizedDate getReceiveDate() {
		return receiveDate;
	}

	public void setReceiveDate(LocalizedDate receiveDate) {
		this.receiveDate = receiveDate;
	}

	public String getReceivedByName() {
		return receivedByName;
	}

	public void setReceivedByName(String receivedByName) {
		this.receivedByName = receivedByName;
	}
}

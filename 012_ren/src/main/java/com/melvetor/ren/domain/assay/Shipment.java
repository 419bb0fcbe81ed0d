package com.melvetor.ren.domain.assay;

import com.melvetor.common.util.LocalizedDate;
import java.io.Serializable;

public class Shipment implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean certificateOfConformance;
	private long id;
	private String lotNumber;
	private boolean quantityReceived;
	private LocalizedDate receiveDate;
	private String receivedByName;

	public boolean isCertificateOfConformance() {
		return certificateOfConformance;
	}

	public long getId() {
		return id;
	}

	public String getLotNumber() {
		return lotNumber;
	}

	public boolean getQuantityReceived() {
		return quantityReceived;
	}

	public void setQuantityReceived(boolean quantityReceived) {
		this.quantityReceived = quantityReceived;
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

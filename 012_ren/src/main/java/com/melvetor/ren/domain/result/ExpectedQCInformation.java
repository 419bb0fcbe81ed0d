package com.melvetor.ren.domain.result;

import java.io.Serializable;

public class ExpectedQCInformation implements Serializable {

	private static final long serialVersionUID = 1L;

	private int cardDefRevision;
	private String cardDefinition;
	private String orgCode;
	private String versionNumber;

	public void setCardDefRevision(int cardDefRevision) {
		this.cardDefRevision = cardDefRevision;
	}

	public String getCardDefinition() {
		return cardDefinition;
	}

	public void setCardDefinition(String cardDefinition) {
		this.cardDefinition = cardDefinition;
	}

	public String getOrgCode() {
		return orgCode;
	}

	public void setOrgCode(String orgCode) {
		this.orgCode = orgCode;
	}

	public String getVersionNumber() {
		return versionNumber;
	}

	public void setVersionNumber(String versionNumber) {
		this.versionNumber = versionNumber;
	}
}

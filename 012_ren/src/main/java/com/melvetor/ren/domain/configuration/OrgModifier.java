package com.melvetor.ren.domain.configuration;

import java.io.Serializable;

public class OrgModifier implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean deleted;
	private long id;
	private String orgModifier;
	private String orgQuantity;
	private boolean predefined;
	private String predefinedText;
	private boolean valid;

	public OrgModifier() {
	}

	public OrgModifier(long arg0, String arg1, String arg2, String arg3, boolean arg4) {
	}

	public boolean isDeleted() {
		return deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	public long getId() {
		return id;
	}

	public String getOrgModifier() {
		return orgModifier;
	}

	public void setOrgModifier(String orgModifier) {
		this.orgModifier = orgModifier;
	}

	public String getOrgQuantity() {
		return orgQuantity;
	}

	public void setOrgQuantity(String orgQuantity) {
		this.orgQuantity = orgQuantity;
	}

	public boolean isPredefined() {
		return predefined;
	}

	public void setPredefinedText(String predefinedText) {
		this.predefinedText = predefinedText;
	}

	public boolean isValid() {
		return valid;
	}
}

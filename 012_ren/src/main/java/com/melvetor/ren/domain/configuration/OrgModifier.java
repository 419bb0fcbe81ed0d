/*
 * Value object for an organism modifier record: a code, a quantity text, an optional predefined
 * text and a soft-delete flag. isPredefined and isValid derive their answers from these fields,
 * and toString joins the code and the quantity for display.
 */
package com.melvetor.ren.domain.configuration;

import java.io.Serializable;

/**
 * An organism quantity modifier (code and quantity text) that can be applied to isolates.
 */
public class OrgModifier implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Soft-delete flag: the object is kept but isValid reports false while the flag is set.
	 */
	private boolean deleted;
	private long id;
	private String orgModifier;
	private String orgQuantity;
	private String predefinedText;

	public OrgModifier() {
	}

	public OrgModifier(long id, String orgModifier, String orgQuantity, String predefinedText, boolean deleted) {
		this.id = id;
		this.orgModifier = orgModifier;
		this.orgQuantity = orgQuantity;
		this.predefinedText = predefinedText;
		this.deleted = deleted;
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

	/** A modifier of the knowledge base carries a predefined text. */
	public boolean isPredefined() {
		// Whitespace-only text counts as absent: "  " trims to length 0, so the result is false,
		// and null also gives false.
		return predefinedText != null && predefinedText.trim().length() > 0;
	}

	public String getPredefinedText() {
		return predefinedText;
	}

	public void setPredefinedText(String predefinedText) {
		this.predefinedText = predefinedText;
	}

	/** A deleted modifier is no longer valid for an isolate. */
	public boolean isValid() {
		return !deleted;
	}

	/** The modifier code and quantity, as audit entries show them. */
	@Override
	public String toString() {
		// With a null quantity only the code is printed, through String.valueOf, so a null code
		// becomes "null". Otherwise the result is the code, a space and the quantity; for example,
		// code "A" and quantity "B" give "A B".
		return orgQuantity == null ? String.valueOf(orgModifier) : orgModifier + " " + orgQuantity;
	}
}

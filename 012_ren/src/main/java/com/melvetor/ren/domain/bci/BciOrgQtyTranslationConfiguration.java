/*
 * Pairs a host code with an OrgModifier in a serializable holder. The two-argument constructor
 * fills both fields, and the host code can also be changed later through its setter. The modifier
 * has no setter, so it can only be given through the constructor; after the no-argument
 * constructor it stays null.
 */
package com.melvetor.ren.domain.bci;

import com.melvetor.ren.domain.configuration.OrgModifier;
import java.io.Serializable;

public class BciOrgQtyTranslationConfiguration implements Serializable {

	private static final long serialVersionUID = 1L;

	private String hostCode;
	private OrgModifier orgModifier;

	public BciOrgQtyTranslationConfiguration() {
	}

	public BciOrgQtyTranslationConfiguration(String hostCode, OrgModifier orgModifier) {
		this.hostCode = hostCode;
		this.orgModifier = orgModifier;
	}

	public String getHostCode() {
		return hostCode;
	}

	public void setHostCode(String hostCode) {
		this.hostCode = hostCode;
	}

	public OrgModifier getOrgModifier() {
		return orgModifier;
	}
}

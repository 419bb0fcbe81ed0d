/*
 * Exposes a full name and a mnemonic read-only; no constructor or setter here assigns them or the
 * id.
 */
package com.melvetor.ren.domain.unresolvedorganism;

import java.io.Serializable;

public class UnresolvedOrganism implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;
	private String fullName;
	private String mnemo;

	public String getFullName() {
		return fullName;
	}

	public String getMnemo() {
		return mnemo;
	}
}

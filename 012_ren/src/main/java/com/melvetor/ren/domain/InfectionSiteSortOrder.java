/*
 * Exposes a site id and a breakpoint flag through getters only; nothing here sets them.
 */
package com.melvetor.ren.domain;

import java.io.Serializable;

public class InfectionSiteSortOrder implements Serializable {

	private static final long serialVersionUID = 1L;

	private int breakpoint;
	private int id;

	/** @return 1 for a veterinary breakpoint site */
	public int getBreakpoint() {
		return breakpoint;
	}

	public int getId() {
		return id;
	}
}

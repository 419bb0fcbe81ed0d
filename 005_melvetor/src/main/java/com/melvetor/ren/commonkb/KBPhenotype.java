/*
 * Serializable knowledge-base phenotype that ties an id to a KBOrganism and a
 * KBResistanceMechanism, exposed through getters only, with no setters.
 */
package com.melvetor.ren.commonkb;

import java.io.Serializable;

public class KBPhenotype implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;
	private KBOrganism organism;
	private KBResistanceMechanism resistanceMechanism;

	public long getId() {
		return id;
	}

	public KBOrganism getOrganism() {
		return organism;
	}

	public KBResistanceMechanism getResistanceMechanism() {
		return resistanceMechanism;
	}
}

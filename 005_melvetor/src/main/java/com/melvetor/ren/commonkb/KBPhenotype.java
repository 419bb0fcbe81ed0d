package com.melvetor.ren.commonkb;

import com.melvetor.ren.hibernate.Id;
import java.io.Serializable;

public class KBPhenotype implements Serializable {

	private static final long serialVersionUID = 1L;

	private Id id;
	private KBOrganism organism;
	private KBResistanceMechanism resistanceMechanism;

	public Id getId() {
		return id;
	}

	public KBOrganism getOrganism() {
		return organism;
	}

	public KBResistanceMechanism getResistanceMechanism() {
		return resistanceMechanism;
	}
}

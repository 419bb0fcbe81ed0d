/*
 * Serializable knowledge-base value of a resistance mechanism; only its name has a setter here.
 */
package com.melvetor.ren.commonkb;

import java.io.Serializable;

public class KBResistanceMechanism implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;
	private String name;

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}

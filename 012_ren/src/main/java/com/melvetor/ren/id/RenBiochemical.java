/*
 * Exposes an integer key, a mnemonic and a name read-only; the id and short name are stored with
 * no accessor.
 */
package com.melvetor.ren.id;

import java.io.Serializable;

public class RenBiochemical implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;
	private int key;
	private String mnemo;
	private String name;
	private String shortName;

	public int getKey() {
		return key;
	}

	public String getMnemo() {
		return mnemo;
	}

	public String getName() {
		return name;
	}
}

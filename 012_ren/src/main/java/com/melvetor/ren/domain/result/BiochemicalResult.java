/*
 * Names one biochemical test by key, mnemonic and name, fixed at construction; the key has no
 * getter in this class.
 */
package com.melvetor.ren.domain.result;

import java.io.Serializable;

public class BiochemicalResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private int key;
	private String mnemo;
	private String name;

	public BiochemicalResult() {
	}

	public BiochemicalResult(int key, String mnemo, String name) {
		this.key = key;
		this.mnemo = mnemo;
		this.name = name;
	}

	public String getMnemo() {
		return mnemo;
	}

	public String getName() {
		return name;
	}
}

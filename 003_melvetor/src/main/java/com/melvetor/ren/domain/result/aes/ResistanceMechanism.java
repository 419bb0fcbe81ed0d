/*
 * Serializable value of one resistance mechanism. It is built either empty or from its integer key
 * and name, and is read back only through those two getters.
 */
package com.melvetor.ren.domain.result.aes;

import java.io.Serializable;

/**
 * A resistance mechanism of the knowledge base, by key and name.
 */
public class ResistanceMechanism implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;
	private int key;
	private String name;

	public ResistanceMechanism() {
	}

	public ResistanceMechanism(int key, String name) {
		this.key = key;
		this.name = name;
	}

	public int getKey() {
		return key;
	}

	public String getName() {
		return name;
	}
}

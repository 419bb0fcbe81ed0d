package com.melvetor.ren.domain.result.aes;

import java.io.Serializable;

public class ResistanceMechanism implements Serializable {

	private static final long serialVersionUID = 1L;

	private int key;
	private String name;

	public ResistanceMechanism() {
	}

	public ResistanceMechanism(int key, String name) {
		this.key = key;
		this.name = name;
	}
}

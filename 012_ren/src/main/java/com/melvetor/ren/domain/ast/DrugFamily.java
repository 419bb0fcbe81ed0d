package com.melvetor.ren.domain.ast;

import java.io.Serializable;

public class DrugFamily implements Serializable {

	private static final long serialVersionUID = 1L;

	private int key;
	private String name;

	public DrugFamily() {
	}

	public DrugFamily(int key, String name) {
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

package com.melvetor.ren.domain.result.aes;

import java.io.Serializable;

public class InfectionSite implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer iValue;
	private int key;
	private String name;

	public InfectionSite() {
	}

	public InfectionSite(Integer iValue, String name) {
		this.iValue = iValue;
		this.name = name;
	}

	public InfectionSite(int key, String name) {
		this.key = key;
		this.name = name;
	}

	public int getKey() {
		return key;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}

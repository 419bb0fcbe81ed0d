/*
 * Bench record with a bench id, name, description, delete flag, numeric id and validity flag; the
 * no-argument constructor leaves every field at its default.
 */
package com.melvetor.ren.domain;

import java.io.Serializable;

public class Bench implements Serializable {

	private static final long serialVersionUID = 1L;

	private String benchID;
	private boolean delete;
	private String description;
	private long id;
	private String name;
	private boolean valid;

	public Bench() {
	}

	/**
	 * Sets four fields; id stays 0 and valid stays false, and neither has a setter in this class.
	 */
	public Bench(String benchID, boolean deleteFlag, String description, String name) {
		this.benchID = benchID;
		this.delete = deleteFlag;
		this.description = description;
		this.name = name;
	}

	public String getBenchID() {
		return benchID;
	}

	public boolean getDelete() {
		return delete;
	}

	public void setDelete(boolean delete) {
		this.delete = delete;
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isValid() {
		return valid;
	}
}

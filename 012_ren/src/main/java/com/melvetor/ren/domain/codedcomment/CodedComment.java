/*
 * A mutable holder of one coded comment: its code, its text, a drug mnemo, a predefined flag and
 * an id, each with a plain getter and setter.
 */
package com.melvetor.ren.domain.codedcomment;

import java.io.Serializable;

public class CodedComment implements Serializable {

	private static final long serialVersionUID = 1L;

	private String code;
	private String comment;
	private String drugMnemo;
	private long id;
	/**
	 * A Boolean object, so it is null until set. isPredefined returns that null, and unboxing it
	 * into a boolean throws a NullPointerException.
	 */
	private Boolean predefined;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getDrugMnemo() {
		return drugMnemo;
	}

	public void setDrugMnemo(String drugMnemo) {
		this.drugMnemo = drugMnemo;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public Boolean isPredefined() {
		return predefined;
	}

	public void setPredefined(Boolean predefined) {
		this.predefined = predefined;
	}
}

/*
 * Plain bean that gives an organism code an alternate label, with a name and a comment; every
 * field, the id included, has a getter and a setter.
 */
package com.melvetor.ren.domain.alternateorganismlabel;

import java.io.Serializable;

public class AlternateOrganismLabel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String code;
	private String comment;
	private long id;
	private String label;
	private String name;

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

	public long getId() {
		return id;
	}

	/**
	 * Unlike most classes in this package, this one lets code set the id.
	 */
	public void setId(long id) {
		this.id = id;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}

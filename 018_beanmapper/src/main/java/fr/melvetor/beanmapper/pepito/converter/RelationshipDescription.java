/*
 * A bean with three properties that are set and read one by one; nothing is checked or derived
 * except in isPermanent, which turns the three-state Boolean into a plain boolean.
 */
package fr.melvetor.beanmapper.pepito.converter;

import java.io.Serializable;

/**
 * Plain description of a Pepito Relationship: the mapped related object, whether the relationship
 * is permanent (the related object is kept when the relationship is deleted) and, for a named
 * relationship, its name.
 */
public class RelationshipDescription implements Serializable {

	private static final long serialVersionUID = 5329734619254738702L;

	/**
	 * Serializing a description also serializes this object, so it must be Serializable or writing
	 * fails.
	 */
	private Object to;

	private Boolean permanent;

	private String name;

	public Object getTo() {
		return to;
	}

	public void setTo(Object to) {
		this.to = to;
	}

	/**
	 * A description whose flag was never set counts as not permanent.
	 */
	public boolean isPermanent() {
		return permanent != null && permanent.booleanValue();
	}

	public void setPermanent(Boolean permanent) {
		this.permanent = permanent;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}

package com.melvetor.ren.hibernate;

/**
 * A handle that names a persistent object by its database id.
 */
public interface Id {

	/**
	 * @return the database id of the object
	 */
	long getId();
}

/*
 * Wraps a numeric id as a BOHandle whose string value is the id's decimal text. Because of that,
 * the static getId can read the id back from any handle, either through the Id interface or by
 * parsing the value.
 */
package com.melvetor.ren.hibernate;

import com.melvetor.common.value.BOHandle;

/**
 * Handle of a persistent object of the product database: its value is the object's id.
 */
public class IDHandle extends BOHandle implements Id {

	private static final long serialVersionUID = 1L;

	private final long id;

	/**
	 * Class of the object the handle names, when the creator gave it.
	 */
	private final String className;

	public IDHandle(long id) {
		this(null, id);
	}

	public IDHandle(String className, long id) {
		super(String.valueOf(id));
		this.id = id;
		this.className = className;
	}

	@Override
	public long getId() {
		return id;
	}

	/**
	 * @return the id held by a handle: an {@link Id} gives it directly, any other handle gives
	 *         it as its text value
	 */
	public static long getId(BOHandle handle) {
		if (handle instanceof Id) {
			return ((Id) handle).getId();
		}
		return Long.parseLong(handle.getValue().trim());
	}

	@Override
	public String toString() {
		// Without a class name the BOHandle form is used; with class X and id 42 the result is
		// X#42.
		return className == null ? super.toString() : className + "#" + id;
	}
}

/*
 * Wraps a knowledge-base object id as a handle: the base handle gets the id's decimal text, so 42
 * becomes "42", while getId returns the long unchanged.
 */
package com.melvetor.ren.hibernate;

import com.melvetor.common.value.BOHandle;

/**
 * Handle of a knowledge base object (organism, drug, drug family...): its value is the object's
 * id.
 */
public class KBHandle extends BOHandle implements Id {

	private static final long serialVersionUID = 1L;

	private final long id;

	public KBHandle(long id) {
		super(String.valueOf(id));
		this.id = id;
	}

	@Override
	public long getId() {
		return id;
	}
}

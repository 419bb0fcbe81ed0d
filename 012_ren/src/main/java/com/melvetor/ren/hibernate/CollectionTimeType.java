/*
 * Stores a CollectionTime as its toString text in one column and rebuilds it with the text
 * constructor, turning a ValidationException on bad stored text into a HibernateException.
 */
package com.melvetor.ren.hibernate;

import org.hibernate.HibernateException;

import com.melvetor.common.exception.ValidationException;
import com.melvetor.ren.common.value.demographics.CollectionTime;

/**
 * Hibernate type of a {@link CollectionTime} property: the column holds its text "HH:mm" (empty
 * for no time).
 */
public class CollectionTimeType extends VarcharValueType {

	@Override
	public Class<?> returnedClass() {
		return CollectionTime.class;
	}

	@Override
	protected String toColumn(Object value) {
		// Depends on toString giving text the constructor accepts; otherwise saved values could
		// not be read back.
		return value.toString();
	}

	@Override
	protected Object fromColumn(String time) {
		try {
			return new CollectionTime(time);
		} catch (ValidationException e) {
			throw new HibernateException("Invalid time " + time, e);
		}
	}
}

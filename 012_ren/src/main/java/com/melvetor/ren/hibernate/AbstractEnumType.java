/*
 * Maps a property holding an AbstractEnum constant to one text column through the VarcharValueType
 * base. setParameterValues must run first to load the enum class named in the mapping; toColumn
 * and fromColumn then convert between a constant and its code.
 */
package com.melvetor.ren.hibernate;

import java.util.Properties;

import org.hibernate.HibernateException;
import org.hibernate.usertype.ParameterizedType;

import com.melvetor.common.util.AbstractEnum;

/**
 * Hibernate type of a property that holds an {@link AbstractEnum} constant: the column holds its
 * code. In a mapping file:
 * 
 * <pre>
 * &lt;property name="status" column="status"&gt;
 *     &lt;type name="com.melvetor.ren.hibernate.AbstractEnumType"&gt;
 *         &lt;param name="enumClass"&gt;com.melvetor.ren.share.enums.IsolateStatus&lt;/param&gt;
 *     &lt;/type&gt;
 * &lt;/property&gt;
 * </pre>
 */
public class AbstractEnumType extends VarcharValueType implements ParameterizedType {

	private Class<? extends AbstractEnum> enumClass;

	@Override
	public void setParameterValues(Properties parameters) {
		String className = parameters.getProperty("enumClass");
		try {
			// A class that exists but is not an AbstractEnum subclass fails here with the
			// ClassCastException from asSubclass, not with the HibernateException below.
			enumClass = Class.forName(className).asSubclass(AbstractEnum.class);
		} catch (ClassNotFoundException e) {
			throw new HibernateException("No enum class " + className, e);
		}
	}

	@Override
	public Class<?> returnedClass() {
		return enumClass;
	}

	@Override
	protected String toColumn(Object value) {
		return ((AbstractEnum) value).getCode();
	}

	@Override
	protected Object fromColumn(String code) {
		AbstractEnum value = AbstractEnum.getEnum(enumClass, code);
		// A stored code matching no constant stops the load instead of yielding null, which would
		// look the same as an empty column.
		if (value == null) {
			throw new HibernateException("No " + enumClass.getName() + " of code " + code);
		}
		return value;
	}
}

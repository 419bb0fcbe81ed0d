/*
 * Extends opencsv's bean conversion so that boolean and Boolean properties get their value from
 * lenient text, leaving every other type to CsvToBean.
 */
package com.melvetor.ren.bs.hls;

import au.com.bytecode.opencsv.bean.CsvToBean;

import java.beans.PropertyDescriptor;

/**
 * CSV to bean conversion that also fills boolean properties. A boolean column is true for "true",
 * "Y", "YES" or "1" (any case) and false for anything else, blank included; the other columns
 * convert as in CsvToBean.
 * 
 * @param <T> the bean type
 */
public class BoolEnabledCsvToBean<T> extends CsvToBean<T> {

	@Override
	protected Object convertValue(String value, PropertyDescriptor prop) throws InstantiationException, IllegalAccessException {
		Class<?> type = prop.getPropertyType();
		if (type == boolean.class || type == Boolean.class) {
			return Boolean.valueOf(toBoolean(value));
		}
		return super.convertValue(value, prop);
	}

	private static boolean toBoolean(String value) {
		// A missing value gives false, never null, even for a Boolean property.
		if (value == null) {
			return false;
		}
		String text = value.trim();
		// The value is trimmed before the test, so " yes " gives true; "1" must match exactly, so
		// "01" gives false.
		return "true".equalsIgnoreCase(text) || "Y".equalsIgnoreCase(text) || "YES".equalsIgnoreCase(text) || "1".equals(text);
	}
}

/*
 * Accepts an object when a public boolean field named fieldName on its data object is true.
 */
package com.melvetor.aes.dataextractor.bo;

import com.melvetor.aes.dataextractor.ObjectFilter;

import fr.melvetor.pepito.fwk.bo.BOData;

import java.lang.reflect.Field;

public class BooleanFieldObjectFilter implements ObjectFilter {

	private String fieldName;
	
	BOHelper boHelper = new BOHelper();
	
	public boolean accept(Object object) {
		try {
			BOData data = boHelper.getDataObject(object);
			
			// getField finds only public fields, inherited ones included; a missing name becomes
			// IllegalArgumentException.
			Field field = data.getClass().getField(fieldName);

			// getBoolean also throws IllegalArgumentException if the field cannot be read as a
			// boolean.
			return field.getBoolean(data);
			
		} catch (NoSuchFieldException e) {
			RuntimeException ex = new IllegalArgumentException("No field " + 
					fieldName + " for class " + object.getClass());
			ex.initCause(e);
			throw ex;
		} catch (IllegalAccessException e) {
			RuntimeException ex = new IllegalArgumentException("Cannot access field " + 
					fieldName + " for class " + object.getClass());
			ex.initCause(e);
			throw ex;
		}
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}
	
	public String getFieldName() {
		return this.fieldName;
	}

}

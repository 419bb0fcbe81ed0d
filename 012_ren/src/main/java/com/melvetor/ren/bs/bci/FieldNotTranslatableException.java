package com.melvetor.ren.bs.bci;

import com.melvetor.common.exception.RuntimeSystemException;
import com.melvetor.common.exception.SystemException;

public class FieldNotTranslatableException extends SystemException {

	private String fieldName;

	/**
	 *
	 * @param fieldName  The field name as it is actually used in the File
	 */
	public FieldNotTranslatableException(String fieldName) {
		// The field name goes into the message and is also kept separately, so callers can read it
		// without parsing text.
		super( "Field "+fieldName+" is not translatable", RuntimeSystemException.INTERNAL_ERROR_MESSAGE );
		this.fieldName = fieldName;
	}


	/**
	 * Get the name of the field, i.e. how it is displayed in the raw file.
	 * @return the field name
	 */
	public String getFieldName() {
		return fieldName;
	}
}

package com.melvetor.ren.bs.bci.wo.formatters;

import com.melvetor.ren.bs.bci.wo.NamedFieldValue;
import com.melvetor.ren.common.exceptions.bci.BciMarshallingException;
import com.melvetor.ren.common.exceptions.bci.InvalidFieldValueException;
import com.melvetor.ren.domain.bci.BciConfiguration;
import com.melvetor.ren.domain.bci.BciField;

/**
 * Provides methods for marshalling/unmarshalling BciFields between their string form
 * and their corresponding data values
 */
public interface BciFieldFormatter {

	/**
	 * Marshall an object value to a string for the field.
	 * Object type is dependent on field type for implementing classes.
	 */
	public String marshallFieldValue(NamedFieldValue fieldValueObject, BciConfiguration config) throws BciMarshallingException;
	
	/**
	 * Unmarshall a string field value to an appropriate object value.
	 * Object type is dependent on field type for implementing classes.
	 */
	public Object unmarshallFieldValue(String fieldValue, BciField bciField, BciConfiguration bciConfig) throws InvalidFieldValueException;
}

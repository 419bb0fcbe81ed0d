package com.melvetor.ren.bs.bci.wo.formatters;

import com.melvetor.ren.bs.bci.wo.NamedFieldValue;
import com.melvetor.ren.common.enums.bci.BciDirectionalityEnum;
import com.melvetor.ren.common.exceptions.bci.InvalidFieldValueException;
import com.melvetor.ren.common.exceptions.bci.InvalidNumberException;
import com.melvetor.ren.domain.bci.BciConfiguration;
import com.melvetor.ren.domain.bci.BciField;

import java.text.NumberFormat;
import java.text.ParseException;

public class FloatFieldFormatter implements BciFieldFormatter {
	
	private final NumberFormat numberFormat = NumberFormat.getNumberInstance();
	
	public FloatFieldFormatter () {
		// At most three integer and three fraction digits: 1234.5678 formats as "234.568",
		// dropping the high digit and rounding the fraction.
		numberFormat.setMaximumIntegerDigits(3);
		numberFormat.setMaximumFractionDigits(3);
	}

	public String marshallFieldValue(NamedFieldValue fieldValue, BciConfiguration bciConfig) {
		if (fieldValue.getValue() != null) {
			if (! (fieldValue.getValue() instanceof Float)) {
				throw new IllegalArgumentException ("Field " + bciConfig.getBciFieldConfiguration(fieldValue.getName(), BciDirectionalityEnum.UPLOAD).getBciField().getFieldName() + " should be a valid float value");
			}
			return numberFormat.format(((Float) fieldValue.getValue()).floatValue());
		}

		return null;
	}

	public Object unmarshallFieldValue(String value, BciField field, BciConfiguration bciConfig) throws InvalidFieldValueException {
		try {
			// Returns a Long for whole numbers and a Double otherwise, not a Float; text after a
			// leading number is ignored.
			return numberFormat.parse(value);
		}
		catch (ParseException e) {
			throw new InvalidNumberException (null, value);
		}
	}
}

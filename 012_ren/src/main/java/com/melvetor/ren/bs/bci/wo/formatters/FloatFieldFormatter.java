/*
 * Converts Float field values to and from strings with a single default-locale NumberFormat,
 * limited to three integer and three fraction digits. Marshalling rejects non-Float values and
 * values whose rounded magnitude reaches 1000. Unmarshalling returns whatever Number the format
 * parses and turns a parse failure into an InvalidNumberException.
 */
package com.melvetor.ren.bs.bci.wo.formatters;

import com.melvetor.ren.bs.bci.wo.NamedFieldValue;
import com.melvetor.ren.common.enums.bci.BciDirectionalityEnum;
import com.melvetor.ren.common.exceptions.bci.InvalidFieldValueException;
import com.melvetor.ren.common.exceptions.bci.InvalidNumberException;
import com.melvetor.ren.domain.bci.BciConfiguration;
import com.melvetor.ren.domain.bci.BciField;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.ParseException;

public class FloatFieldFormatter implements BciFieldFormatter {
	
	private final NumberFormat numberFormat = NumberFormat.getNumberInstance();
	
	public FloatFieldFormatter () {
		// At most three integer and three fraction digits: the fraction is rounded, and values
		// needing more integer digits are rejected when marshalling.
		numberFormat.setMaximumIntegerDigits(3);
		numberFormat.setMaximumFractionDigits(3);
	}

	public String marshallFieldValue(NamedFieldValue fieldValue, BciConfiguration bciConfig) {
		if (fieldValue.getValue() != null) {
			if (! (fieldValue.getValue() instanceof Float)) {
				throw new IllegalArgumentException ("Field " + bciConfig.getBciFieldConfiguration(fieldValue.getName(), BciDirectionalityEnum.UPLOAD).getBciField().getFieldName() + " should be a valid float value");
			}
			float floatValue = ((Float) fieldValue.getValue()).floatValue();
			// The value is rounded to the format's three decimals with its own rounding mode
			// before being compared with 10^3, so 999.9996 rounds to 1000.000 and is rejected
			// while 999.9994 passes; NaN and infinity skip this check.
			if (!Float.isNaN(floatValue) && !Float.isInfinite(floatValue)
					&& BigDecimal.valueOf(floatValue).setScale(numberFormat.getMaximumFractionDigits(), numberFormat.getRoundingMode()).abs()
						.compareTo(BigDecimal.TEN.pow(numberFormat.getMaximumIntegerDigits())) >= 0) {
				throw new IllegalArgumentException ("Field " + bciConfig.getBciFieldConfiguration(fieldValue.getName(), BciDirectionalityEnum.UPLOAD).getBciField().getFieldName() + " has too many integer digits");
			}
			return numberFormat.format(floatValue);
		}

		return null;
	}

	public Object unmarshallFieldValue(String value, BciField field, BciConfiguration bciConfig) throws InvalidFieldValueException {
		try {
			// parse reads a leading number and ignores any trailing characters, and it may return
			// a Long or a Double rather than a Float.
			return numberFormat.parse(value);
		}
		catch (ParseException e) {
			throw new InvalidNumberException (null, value);
		}
	}
}

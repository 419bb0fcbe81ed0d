package com.melvetor.ren.bs.bci.wo.formatters;

import com.melvetor.ren.bs.bci.wo.NamedFieldValue;
import com.melvetor.ren.common.exceptions.bci.InvalidDateException;
import com.melvetor.ren.common.exceptions.bci.InvalidFieldValueException;
import com.melvetor.ren.domain.bci.BciConfiguration;
import com.melvetor.ren.domain.bci.BciField;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Used to implement formatting logic for time fields
 */
public class TimeFieldFormatter implements BciFieldFormatter {
	
	/**
	 * The no-arg constructor uses this same instance rather than a copy.
	 */
	public static final SimpleDateFormat DEFAULT_TIME_FORMAT = new SimpleDateFormat ("HH:mm");
	
	private final SimpleDateFormat dateFormat;
	
	/**
	 * Constructor, uses default time format string
	 */
	public TimeFieldFormatter() {
		this(DEFAULT_TIME_FORMAT);
	}

	/**
	 * Constructor.  Allows for customization of the date string
	 */
	public TimeFieldFormatter (SimpleDateFormat dateFormat) {
		this.dateFormat = dateFormat;
		// Non-lenient parsing rejects out-of-range values such as "25:70" instead of rolling them
		// over; text after a valid time is still accepted.
		this.dateFormat.setLenient(false);
	}
	
	/**
	 * Marshalls the field to an upload string.
	 */
	public String marshallFieldValue(NamedFieldValue fieldValue, BciConfiguration config) {
		if (fieldValue.getValue() != null) {
			if (fieldValue.getValue() instanceof Calendar) {
				Calendar cal = (Calendar) fieldValue.getValue();
				return dateFormat.format(cal.getTime());
			}
			else {
				return dateFormat.format((Date) fieldValue.getValue());
			}
		}
		return null;
	}

	/**
	 * Unmarshalls the field from a string.
	 */
	public Object unmarshallFieldValue(String value, BciField field, BciConfiguration bciConfig) throws InvalidFieldValueException {
		try { 
			return dateFormat.parse (value);
		}
		catch (ParseException e) {
			// Reports the field code, not the field name, together with the pattern that failed.
			throw new InvalidDateException (
					field.getFieldCode(),
					dateFormat.toPattern(),
					value);
		}
	}
}

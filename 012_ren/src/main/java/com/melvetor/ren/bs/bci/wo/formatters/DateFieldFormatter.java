/*
 * Converts date fields between Date or Calendar values and strings. Output uses the
 * configuration's strict upload date format, and input uses its set of download formats. Parsing
 * tries each download format in turn and accepts a result only when formatting the parsed date
 * back gives exactly the input text, so partial or altered matches are rejected. If no format
 * fits, an InvalidDateException carries the field name, the format code and the value.
 */
package com.melvetor.ren.bs.bci.wo.formatters;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.bs.bci.wo.NamedFieldValue;
import com.melvetor.ren.common.enums.bci.DateFormatEnum;
import com.melvetor.ren.common.exceptions.bci.InvalidDateException;
import com.melvetor.ren.common.exceptions.bci.InvalidFieldValueException;
import com.melvetor.ren.domain.bci.BciConfiguration;
import com.melvetor.ren.domain.bci.BciField;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

public class DateFieldFormatter implements BciFieldFormatter {

	private static final CommonLogger logger = new CommonLogger (DateFieldFormatter.class);
	
	/**
	 * Marshalls the field to an upload string using the configured strict upload date format.
	 */
	public String marshallFieldValue(NamedFieldValue fieldValue, BciConfiguration bciConfig) {
		DateFormat dateFormat = bciConfig.getUploadDateFormat().getStrictFormat();
		if (fieldValue.getValue() != null) {
			// Calendar values are converted through getTime; any other non-null value is cast to
			// Date, so a value of another type fails with ClassCastException.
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
	 * Unmarshalls the field from a download string
	 */
	public Object unmarshallFieldValue(String value, BciField field, BciConfiguration bciConfig) throws InvalidFieldValueException {
	  	DateFormatEnum dateFormatEnum = bciConfig.getDownloadDateFormat();
	  	logger.debug ("unmarshallFieldValue()", "Formatting date " + value + " with format " + dateFormatEnum.getCode());
	  	
		Date retval = parseWithFormats (dateFormatEnum.getAllFormats(), value);
		if (retval == null) {
			throw new InvalidDateException (
					field.getFieldName(),
					dateFormatEnum.getCode(),
					value);
		}
		
		return retval;
	}

	// returns the first parse whose re-formatted result matches the input exactly, or null
	private Date parseWithFormats (DateFormat[] formats, String dateString) {
        Date result = null;
        for (int j=0; j<formats.length; j++) {
        	DateFormat format = formats[j];
        	try {
        		Date date = format.parse(dateString);
        		// The round trip rejects text that parses only as a prefix, such as a date with
        		// trailing characters, or whose fields do not reformat to the identical string.
        		if (dateString.equals(format.format(date))) {
        		   	result = date;
        		   	break;
        		}
        	}
        	catch (ParseException ex) {}
        }
        return result;
	}
}

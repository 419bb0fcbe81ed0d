/*
 * Unmarshalls lab identifiers by keeping their rightmost characters up to the field length, then
 * dropping leading zeros and surrounding spaces; marshalling is inherited unchanged.
 */
package com.melvetor.ren.bs.bci.wo.formatters;

import com.melvetor.ren.domain.bci.BciConfiguration;
import com.melvetor.ren.domain.bci.BciField;

public class LabIdFieldFormatter extends RightJustifyFieldFormatter {

	@Override
	public Object unmarshallFieldValue(String value, BciField field, BciConfiguration bciConfig) {

		String retval = (String) super.unmarshallFieldValue(value, field, bciConfig);
		if (retval != null && retval.length() > 0) {
			
			// replaces leading zeros with a space
			retval = retval.replaceAll("^[0]*", " ");
			retval = retval.trim();
		}
		return retval;
	}

}

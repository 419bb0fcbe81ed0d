/*
 * Unmarshalls a value longer than the field's maximum length by keeping its rightmost characters
 * and logging the cut. Marshalling is inherited unchanged from the default formatter.
 */
package com.melvetor.ren.bs.bci.wo.formatters;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.domain.bci.BciConfiguration;
import com.melvetor.ren.domain.bci.BciField;

/**
 * Default field right justify formatter.  
 * Both marshalling and unmarshalling returns
 * truncated versions in case of length issues.
 */
public class RightJustifyFieldFormatter extends DefaultFieldFormatter {

    private static final CommonLogger logger = new CommonLogger(RightJustifyFieldFormatter.class);

    @Override
    public Object unmarshallFieldValue(String value, BciField field, BciConfiguration bciConfig) {
        String unMarshalledValue = value;
        if (value != null) {
            // A positive difference is the number of leading characters to drop: with a maximum of
            // 4, "123456" gives 2 and yields "3456".
            int lengthDiff = value.length() - field.getMaxFieldLength();
            if (lengthDiff > 0) {
                unMarshalledValue = value.substring(lengthDiff);
                logger.info("unmarshallFieldValue()", "Field exceeded maximum length.  Truncated field ["+field.getFieldName()+"] with old value ["+value+"] to new value ["+unMarshalledValue+"]");
            }
        }
        return unMarshalledValue;
    }
}

package com.melvetor.ren.bs.bci.wo.formatters;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.bs.bci.wo.NamedFieldValue;
import com.melvetor.ren.bs.bci.wo.upload.BciEnums;
import com.melvetor.ren.common.enums.bci.BciDirectionalityEnum;
import com.melvetor.ren.domain.bci.BciConfiguration;
import com.melvetor.ren.domain.bci.BciField;

import java.util.Arrays;

/**
 * Default generic field formatter.  Both marshalling and unmarshalling return
 * truncated versions in case of length issues.
 */
public class DefaultFieldFormatter implements BciFieldFormatter {

    private static final CommonLogger logger = new CommonLogger(DefaultFieldFormatter.class);
    public static final char DEFAULT_PAD_CHAR = ' ';

    @Override
    public String marshallFieldValue(NamedFieldValue fieldValue, BciConfiguration bciConfig) {
        // truncate if necessary
        String value = (String) fieldValue.getValue();
        BciField field = bciConfig.getBciFieldConfiguration(fieldValue.getName(), BciDirectionalityEnum.UPLOAD).getBciField();
        if (value != null) {
            int maxLength = field.getMaxFieldLength();
            if (value.length() > maxLength) {
                logger.info("marshallFieldValue()", "Field exceeded maximum length.  Truncated field " + field.getFieldName() + " with value " + value);
                value = value.substring(0, maxLength);
            }
            
            // specimen identifiers may need to be padded
            if (BciEnums.BciFieldEnum.SPECIMEN_IDENTIFIER.getFieldCode().equals(field.getFieldCode())) {
            	int minLength = bciConfig.getMinimumLabIDWidth();
            	if (value.length() < minLength) {
            		char padChar = bciConfig.getPaddingCharacter();
            		if (padChar == '\u0000') {
            			padChar = DEFAULT_PAD_CHAR;
            		}
            		
            		char[] charArray = new char[minLength - value.length()];
            		Arrays.fill(charArray, padChar);
            		value = new String(charArray) + value;
            	}
            }
        }
        return value;
    }

    /**
     * Always returns the string.  If the string exceeds the max length then it is truncated and 
     * an info-level log.
     */
    @Override
    public Object unmarshallFieldValue(String value, BciField field, BciConfiguration bciConfig) {
        String unMarshalledValue = value;
        if (value != null && value.length() > field.getMaxFieldLength()) {
            unMarshalledValue = value.substring(0, field.getMaxFieldLength());
            logger.info("unmarshallFieldValue()", "Field exceeded maximum length.  Truncated field ["+field.getFieldName()+"] with old value ["+value+"] to new value ["+unMarshalledValue+"]");
        }
        return unMarshalledValue;
    }
}

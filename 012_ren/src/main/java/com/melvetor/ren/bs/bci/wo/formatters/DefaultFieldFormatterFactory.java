/*
 * Maps each field to a formatter. Specimen identifier and isolate number fields get the lab-id
 * formatter whatever their type, and all other fields are looked up by field type. Each formatter
 * instance is created once per factory and shared by every field mapped to it, and CODE,
 * INDICATOR, SEPARATOR and TEXT all share the one default formatter.
 */
package com.melvetor.ren.bs.bci.wo.formatters;

import com.melvetor.ren.bs.bci.wo.upload.BciEnums;
import com.melvetor.ren.common.enums.bci.BciFieldTypeEnum;
import com.melvetor.ren.domain.bci.BciField;

import java.util.HashMap;
import java.util.Map;

public class DefaultFieldFormatterFactory implements BciFieldFormatterFactory {

	private Map<BciFieldTypeEnum,BciFieldFormatter> typeToFormatterMap = new HashMap<BciFieldTypeEnum,BciFieldFormatter>();
	private DefaultFieldFormatter defaultFormatter = new DefaultFieldFormatter();
	private DateFieldFormatter dateFormatter = new DateFieldFormatter();
	private TimeFieldFormatter timeFormatter = new TimeFieldFormatter();
	private FloatFieldFormatter floatFormatter = new FloatFieldFormatter();
	private LabIdFieldFormatter labIdFieldFormatter = new LabIdFieldFormatter();

	public DefaultFieldFormatterFactory() {
		typeToFormatterMap.put (BciFieldTypeEnum.CODE, defaultFormatter);
		typeToFormatterMap.put (BciFieldTypeEnum.DATE, dateFormatter);
		typeToFormatterMap.put (BciFieldTypeEnum.INDICATOR, defaultFormatter);
		typeToFormatterMap.put (BciFieldTypeEnum.SEPARATOR, defaultFormatter);
		typeToFormatterMap.put (BciFieldTypeEnum.TEXT, defaultFormatter);
		typeToFormatterMap.put (BciFieldTypeEnum.TIME, timeFormatter);
		typeToFormatterMap.put (BciFieldTypeEnum.FLOAT, floatFormatter);
	}
	
	public BciFieldFormatter getFormatter (BciField bciField) {
		if (BciEnums.BciFieldEnum.SPECIMEN_IDENTIFIER.getFieldCode().equals(bciField.getFieldCode())) {
			return labIdFieldFormatter;
		}
		if (BciEnums.BciFieldEnum.ISOLATE_NUMBER.getFieldCode().equals(bciField.getFieldCode())) {
			return labIdFieldFormatter;
		}
		
		// A type not put in the map by the constructor, including a null type, gives null rather
		// than a fallback formatter.
		return typeToFormatterMap.get (bciField.getFieldType());
	}
}

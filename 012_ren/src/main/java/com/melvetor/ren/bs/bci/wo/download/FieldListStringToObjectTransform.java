/*
 * Converts each field's string value into a typed object, using the formatter chosen for that
 * field's BciField definition. Definitions are looked up by field code across all configurations,
 * regardless of direction. Codes with no definition are dropped. A value that fails to parse is
 * reported to the listener and kept as a null value, so one bad field does not stop the rest.
 */
package com.melvetor.ren.bs.bci.wo.download;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.bs.bci.wo.BciMarshallingExceptionListener;
import com.melvetor.ren.bs.bci.wo.FieldValueList;
import com.melvetor.ren.bs.bci.wo.NamedFieldValue;
import com.melvetor.ren.bs.bci.wo.formatters.BciFieldFormatter;
import com.melvetor.ren.bs.bci.wo.formatters.BciFieldFormatterFactory;
import com.melvetor.ren.bs.bci.wo.formatters.DefaultFieldFormatterFactory;
import com.melvetor.ren.common.exceptions.bci.BciMarshallingException;
import com.melvetor.ren.common.exceptions.bci.InvalidFieldValueException;
import com.melvetor.ren.domain.bci.BciConfiguration;
import com.melvetor.ren.domain.bci.BciField;
import com.melvetor.ren.domain.bci.BciFieldConfiguration;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FieldListStringToObjectTransform implements FieldListTransform {

	private static final CommonLogger logger = new CommonLogger(FieldListStringToObjectTransform.class);

	private BciFieldFormatterFactory formatterFactory = new DefaultFieldFormatterFactory();

	private BciConfiguration bciConfig;

	/**
	 * Built from all configurations; if two share a code, the later one wins.
	 */
	private Map<String, BciField> fieldCodeToBciFields = new HashMap<String, BciField>();

	

	public FieldListStringToObjectTransform(BciConfiguration bciConfig) {
		this.bciConfig = bciConfig;
		List<BciFieldConfiguration> allFieldConfigurations = bciConfig.getBciFieldConfigurations();
		for (BciFieldConfiguration bciFieldConfiguration : allFieldConfigurations) {
			fieldCodeToBciFields.put(bciFieldConfiguration.getBciField().getFieldCode(), bciFieldConfiguration.getBciField());
		}
	}

	@Override
	public FieldValueList filter(FieldValueList inputList, BciMarshallingExceptionListener listener) throws BciMarshallingException {
		FieldValueList transformedList = new FieldValueList();

		Iterator<NamedFieldValue> itr = inputList.iterator();
		while (itr.hasNext()) {
			NamedFieldValue fv = itr.next();

			BciField bciField = fieldCodeToBciFields.get(fv.getName());
			if (bciField == null) {
				logger.info("No BCI field found for code " + fv.getName());
				// Unknown codes are logged and omitted from the output list.
				continue;
			}
			BciFieldFormatter formatter = formatterFactory.getFormatter(bciField);
			logger.finer("Formatting field " + fv.getName() + " of type " + bciField.getFieldType().getCode());

			Object fieldObject = null;
			try {
				// Assumes string values, as produced by DownloadUnmarshaller's split.
				fieldObject = formatter.unmarshallFieldValue((String) fv.getValue(), bciField, bciConfig);
			} catch (InvalidFieldValueException e) {
				e.setFieldName(bciField.getFieldName());
				e.setFieldValue((String) fv.getValue());

				// After notifying the listener, processing continues and the field is added below
				// with a null value.
				listener.onError(e);
			}

			// Output preserves input order, and each field appears once at most.
			transformedList.addField(fv.getName(), fieldObject);
		}
		return transformedList;
	}
}

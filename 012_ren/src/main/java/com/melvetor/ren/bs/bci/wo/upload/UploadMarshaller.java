/*
 * Turns one DataManagementUpdateInfo into an array of pipe-delimited text messages, one for each
 * field list gathered while visiting the input. The constructor indexes the upload field
 * configurations by field code, records which codes to drop, and builds a visitor chain: an
 * entity-selecting visitor feeds a code-mapping visitor, which fills the shared
 * UploadFieldMappingVisitor. marshall resets that shared visitor, visits a clone of the input,
 * then filters, formats, optionally pads and joins each list, and finally applies the configured
 * letter case.
 */
package com.melvetor.ren.bs.bci.wo.upload;

import com.melvetor.common.exception.RuntimeSystemException;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.common.util.Timer;
import com.melvetor.ren.bs.bci.wo.CodedCommentSelector;
import com.melvetor.ren.bs.bci.wo.CompositeEntitySelector;
import com.melvetor.ren.bs.bci.wo.FieldValueList;
import com.melvetor.ren.bs.bci.wo.HasResultsSusceptibilityResultSelector;
import com.melvetor.ren.bs.bci.wo.NamedFieldValue;
import com.melvetor.ren.bs.bci.wo.formatters.BciFieldFormatter;
import com.melvetor.ren.bs.bci.wo.formatters.BciFieldFormatterFactory;
import com.melvetor.ren.bs.bci.wo.formatters.DefaultFieldFormatterFactory;
import com.melvetor.ren.bs.bci.wo.upload.BciEnums.BciFieldEnum;
import com.melvetor.ren.bs.bci.wo.upload.visitors.EntityCodeMappingVisitor;
import com.melvetor.ren.bs.bci.wo.upload.visitors.EntitySelectorVisitor;
import com.melvetor.ren.common.enums.bci.BciDirectionalityEnum;
import com.melvetor.ren.common.enums.bci.BciFieldTypeEnum;
import com.melvetor.ren.common.enums.bci.CaseEnum;
import com.melvetor.ren.common.enums.bci.FieldLengthEnum;
import com.melvetor.ren.common.exceptions.bci.BciMarshallingException;
import com.melvetor.ren.common.value.bci.entity.BciEntityVisitor;
import com.melvetor.ren.common.value.bci.entity.DataManagementUpdateInfo;
import com.melvetor.ren.domain.bci.BciConfiguration;
import com.melvetor.ren.domain.bci.BciEntitySelector;
import com.melvetor.ren.domain.bci.BciField;
import com.melvetor.ren.domain.bci.BciFieldConfiguration;
import com.melvetor.ren.domain.bci.SimpleBciEntitySelector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UploadMarshaller implements Marshaller {

	private final static CommonLogger logger = new CommonLogger(UploadMarshaller.class);

	private BciConfiguration bciConfiguration;
	private BciEntityVisitor topVisitor;
	private UploadFieldMappingVisitor fieldMappingVisitor = new UploadFieldMappingVisitor();

	/**
	 * Codes of fields dropped from every message; filled once in the constructor and only read
	 * afterwards.
	 */
	private Set<String> fieldsToExcludeFromBCIUpload = new HashSet<String>();
	/**
	 * Both maps are keyed by field code, so a later configuration with the same code replaces an
	 * earlier one.
	 */
	private Map<String, BciField> fieldCodeToBciFields = new HashMap<String, BciField>();
	private Map<String, BciFieldConfiguration> fieldCodeToBciConfigurations = new HashMap<String, BciFieldConfiguration>();

	private BciFieldFormatterFactory formatterFactory = new DefaultFieldFormatterFactory();

	private char DEFAULT_PAD_CHAR = ' ';

	public UploadMarshaller(final BciConfiguration bciConfiguration) {
		this.bciConfiguration = bciConfiguration;

		final List<BciFieldConfiguration> allUploadFieldConfigurations = bciConfiguration
				.getBciFieldConfigurations(BciDirectionalityEnum.UPLOAD);
		// This indexing pass must run before createEntitySelectorVisitor, which looks up the MIC
		// and CATEGORY configurations in fieldCodeToBciConfigurations.
		for (final BciFieldConfiguration bciFieldConfiguration : allUploadFieldConfigurations) {
			fieldCodeToBciFields.put(bciFieldConfiguration.getBciField().getFieldCode(),
					bciFieldConfiguration.getBciField());
			fieldCodeToBciConfigurations.put(bciFieldConfiguration.getBciField().getFieldCode(), bciFieldConfiguration);
		}

		for (final BciFieldConfiguration bciFieldConfiguration : allUploadFieldConfigurations) {
			// && binds tighter than ||, so a field is kept if it is selected, or if it is both
			// supported and required. For example, an unselected field that is supported and
			// required is kept, while an unselected field that is supported but not required is
			// excluded.
			final boolean includeField = bciFieldConfiguration.isSelected() || bciFieldConfiguration.getBciField().isSupported() && bciFieldConfiguration.getBciField().isRequired();
			if (!includeField) {
				fieldsToExcludeFromBCIUpload.add(bciFieldConfiguration.getBciField().getFieldCode());
			}
		}
		topVisitor = createEntitySelectorVisitor(createCodeMappingVisitor());
	}

	/**
	 * Both the MIC_SIGN_AND_VALUE and CATEGORY codes must be among the upload configurations;
	 * otherwise get returns null and the isSelected call throws. Their selected flags tell the
	 * results selector which result parts are enabled.
	 */
	private EntitySelectorVisitor createEntitySelectorVisitor(final EntityCodeMappingVisitor entityCodeMappingVisitor) {
		final boolean micEnabled = fieldCodeToBciConfigurations.get(BciFieldEnum.MIC_SIGN_AND_VALUE.getFieldCode())
				.isSelected();
		final boolean categoryEnabled = fieldCodeToBciConfigurations.get(BciFieldEnum.CATEGORY.getFieldCode())
				.isSelected();
		final HasResultsSusceptibilityResultSelector hasResultsSelector = new HasResultsSusceptibilityResultSelector(
				micEnabled, categoryEnabled);
		final SimpleBciEntitySelector selectorForEntity = bciConfiguration.getFieldsToIgnore();
		final CodedCommentSelector codedCommentSelector = new CodedCommentSelector(hasResultsSelector,
				selectorForEntity);
		// The composite holds the results selector, the configured ignore selector, and the
		// coded-comment selector that is built from those two.
		final CompositeEntitySelector compositeSelector = new CompositeEntitySelector(
				new BciEntitySelector[] { hasResultsSelector, selectorForEntity, codedCommentSelector });
		return new EntitySelectorVisitor(entityCodeMappingVisitor, compositeSelector);
	}

	private EntityCodeMappingVisitor createCodeMappingVisitor() {
		final EntityCodeMappingVisitor entityCodeMappingVisitor = new EntityCodeMappingVisitor(fieldMappingVisitor,
				bciConfiguration);
		return entityCodeMappingVisitor;
	}

	/**
	 * The method is synchronized because fieldMappingVisitor is one instance that every call
	 * resets and refills; concurrent calls would otherwise mix their field lists.
	 */
	public synchronized String[] marshall(final DataManagementUpdateInfo originalInfo) throws BciMarshallingException {

		Timer execTimer = new Timer();

		fieldMappingVisitor.reset();

		// The visitors work on a clone, not on originalInfo itself.
		final DataManagementUpdateInfo info = (DataManagementUpdateInfo) originalInfo.clone();
		topVisitor.visit(info);

		// One message is built per field list, so no lists gives an empty array.
		final FieldValueList[] fieldValueLists = fieldMappingVisitor.getMessageFieldLists();
		final String[] messages = new String[fieldValueLists.length];

		for (int i = 0; i < fieldValueLists.length; i++) {

			final FieldValueList fieldValueList = fieldValueLists[i];

			final NamedFieldValue[] namedFieldValues = fieldValueList
					.toArray(new NamedFieldValue[fieldValueList.size()]);

			// The fields are copied into a LinkedList so that excluded fields can be removed in
			// place through the iterator.
			final List<NamedFieldValue> fieldList = new LinkedList<NamedFieldValue>(Arrays.asList(namedFieldValues));
			final Iterator<NamedFieldValue> itr = fieldList.iterator();
			while (itr.hasNext()) {
				final NamedFieldValue fv = itr.next();
				if (fieldsToExcludeFromBCIUpload.contains(fv.getName())) {
					itr.remove();
				}
			}

			final List<NamedFieldValue> formattedFieldList = new ArrayList<NamedFieldValue>();
			for (NamedFieldValue fieldValue : fieldList) {

				// The value is renamed to the MIC_SIGN_AND_VALUE code and is kept only when
				// suppressed MICs are sent; otherwise it becomes an empty string, which the MIC
				// clause below still keeps. The exclusion check above saw this field under its
				// original code.
				if (BciFieldEnum.MIC_SUPPRESSED_BY_AST.getFieldCode().equals(fieldValue.getName())) {
					if (bciConfiguration.isSendSuppressedMIC()) {
						fieldValue = new NamedFieldValue(BciFieldEnum.MIC_SIGN_AND_VALUE.getFieldCode(), fieldValue.getValue());
					} else {
						fieldValue = new NamedFieldValue(BciFieldEnum.MIC_SIGN_AND_VALUE.getFieldCode(), "");
					}
				}
				// A SUPPRESSED_MIC field is dropped completely when suppressed MICs are not sent.
				if (BciFieldEnum.SUPPRESSED_MIC.getFieldCode().equals(fieldValue.getName())) {
					if (!bciConfiguration.isSendSuppressedMIC()) {
						continue;
					}
				}

				// Every remaining name must map to an upload BciField, or marshalling fails with a
				// runtime exception.
				final BciField bciField = fieldCodeToBciFields.get(fieldValue.getName());
				if (bciField == null) {
					throw new RuntimeSystemException("No BCI field found for code " + fieldValue.getName(),
							RuntimeSystemException.INTERNAL_ERROR_MESSAGE);
				}

				final BciFieldFormatter formatter = formatterFactory.getFormatter(bciField);
				String value = formatter.marshallFieldValue(fieldValue, bciConfiguration);
				// Only add field to message document if it's a BCI indicator, separator, mic sign,
				// category or antibiotic, or if its formatted value is not empty
				
				if (BciFieldTypeEnum.INDICATOR.equals(bciField.getFieldType()) 
						|| BciFieldTypeEnum.SEPARATOR.equals(bciField.getFieldType()) 
						|| BciFieldEnum.MIC_SIGN_AND_VALUE.getFieldCode().equals(fieldValue.getName())
						|| BciFieldEnum.CATEGORY.getFieldCode().equals(fieldValue.getName())
						|| "an".equals(fieldValue.getName())
						|| (value != null && value.length() > 0)) {

					// Fixed length only pads short values; values at or above the maximum length
					// pass through unchanged.
					final boolean useFixedLength = bciConfiguration.getFieldLength().equals(FieldLengthEnum.FIXED);
					if (useFixedLength) {
						value = fixFieldValueLength(bciField, value);
					}

					formattedFieldList.add(new NamedFieldValue(fieldValue.getName(), value));									
				}
			}

			String casedMessage = createFullMessage(formattedFieldList);

			messages[i] = casedMessage;
		}

		logger.warning(execTimer.log("***** BCI Serial Marshal ******"));

		return messages;
	}

	/**
	 * Each entry becomes its name, then its value, then "|", and a null value leaves just the
	 * name. For example, [("x","12"), ("y", null)] gives "x12|y|", which always ends with a pipe.
	 */
	private String createFullMessage(final List<NamedFieldValue> formattedFieldList) {

		final StringBuffer messageBuf = new StringBuffer();
		for (NamedFieldValue namedFieldValue : formattedFieldList) {
			messageBuf.append(namedFieldValue.getName());
			if (namedFieldValue.getValue() != null) {
				messageBuf.append(namedFieldValue.getValue().toString());
			}
			messageBuf.append("|");
		}
		return modifyMessageCase(messageBuf.toString());
	}

	/**
	 * The case change covers the whole message, field names included. With LOWER or UPPER the
	 * message is converted; with null or any other case it is returned as is.
	 */
	private String modifyMessageCase(final String fullMessage) {
		final CaseEnum streamfieldCase = bciConfiguration.getCaseOfData();
		logger.debug("modifyMessageCase()",
				"Field case for stream is " + (streamfieldCase == null ? null : streamfieldCase.getCode()));
		CaseEnum fieldCase = streamfieldCase;
		if (fieldCase == null) {
			fieldCase = bciConfiguration.getCaseOfData();
			logger.debug("modifyMessageCase()",
					"Field case for link is " + (fieldCase == null ? null : fieldCase.getCode()));
		}
		String casedMessage = fullMessage;
		if (CaseEnum.LOWER.equals(fieldCase)) {
			casedMessage = fullMessage.toLowerCase();
		} else if (CaseEnum.UPPER.equals(fieldCase)) {
			casedMessage = fullMessage.toUpperCase();
		}
		return casedMessage;
	}

	/**
	 * When padding is required, spaces are appended up to getMaxFieldLength. For example, a
	 * maximum of 5 and "ab" gives "ab" plus three spaces, and a null value gives only spaces. If
	 * no padding is needed, the original value is returned, even when it is null.
	 */
	private String fixFieldValueLength(final BciField field, final String value) {

		String retval = value;

		String value1 = value;
		if (value1 == null) {
			value1 = "";
		}

		if (field.isPaddingRequired()) {
			final int diff = field.getMaxFieldLength() - value1.length();
			if (diff > 0) {
				final char[] charArray = new char[diff];
				Arrays.fill(charArray, DEFAULT_PAD_CHAR);
				retval = value1 + new String(charArray);
			}
		}

		return retval;
	}
}

/*
 * Validates an HLS configuration import file in two stages. validateFileHeaderAndFileFormat reads
 * the file's first five lines from the reader, one line per check: import type, encoding type,
 * version, root, then column headers. After it returns, the reader is positioned at the first data
 * line. validateAntibioticValues and validateTestRequestTypeEncodings check the parsed rows for
 * duplicates, empty fields and invalid values. Every failure is raised as a SystemException
 * carrying a message code, and row errors report the list index plus HEADER_OFFSET as the line
 * number.
 */
package com.melvetor.ren.bs.hls;

import com.melvetor.common.exception.ReadBSException;
import com.melvetor.common.exception.SystemException;
import com.melvetor.common.exception.UpdateBSException;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.common.enums.hls.HLSConfigTypeClassifierEnum;
import com.melvetor.ren.common.enums.hls.Hl7DefaultEncodingSchemeNameEnum;
import com.melvetor.ren.domain.bci.BciAntibioticTranslation;
import com.melvetor.ren.domain.bci.BciAntibioticTranslationDA;
import com.melvetor.ren.domain.bci.BciTranslationDA;
import com.melvetor.ren.domain.hls.AntibioticEncodingValue;
import com.melvetor.ren.domain.hls.EncodingType;
import com.melvetor.ren.domain.hls.EncodingTypeDA;
import com.melvetor.ren.domain.hls.TestRequestTypeEncoding;
import com.melvetor.ren.share.message.RenSystemMessageCode;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.TransformerUtils;
import org.apache.commons.lang.StringUtils;

public class HlsConfigImportFileValidator {
	private static final CommonLogger logger = new CommonLogger(HlsConfigImportFileValidator.class); 

	/**
	 * Turns a zero-based row index into a reported line number: index 0 becomes 6, the line right
	 * after the five header lines.
	 */
	private static final int HEADER_OFFSET = 6;

	/**
	 * Dependencies are injected through the setters below, and the validation methods use them
	 * without null checks, so they must be set before any validation runs.
	 */
	HlsConfigBSHelper hlsConfigBSHelper;
	private BciAntibioticTranslationDA bciAntibioticTranslationDA;
	private BciTranslationDA bciTranslationDA;
	private EncodingFieldsProvider encodingFieldsProvider;
	private EncodingTypeDA encodingTypeDA;
	
	/**
	 * BMX drug codes that may share one external scheme code. A shared code is tolerated only when
	 * both rows' BMX codes are in this list, and the match is case-sensitive.
	 */
	private final static List<String> allowedDuplicates = Arrays.asList(new String[] {"GHLR", "HLG"});
	
	public void validateFileHeaderAndFileFormat(
			BufferedReader bufferedReader, 
			HLSConfigTypeClassifierEnum importClassifier)
		throws IOException, SystemException {
		
		// The call order must match the file layout because each check consumes exactly one line;
		// swapping two calls would validate the wrong line.
		validateFileImportType(bufferedReader, importClassifier); 
		validateFileEncodingType(bufferedReader, importClassifier); 
		validateFileVersionInfo(bufferedReader);
		validateRoot(bufferedReader);
		
		// validate that the header columns match the expected column headers
		validateHeaderColumns(bufferedReader, importClassifier); 	
	}
	
	/**
	 * Reads the fourth header line and only requires that its first field is non-blank and
	 * contains a colon.
	 */
	private void validateRoot(BufferedReader br) throws IOException, SystemException{
		final String delim = ",";
		
		String readLine = br.readLine();
		
		final String[] encodingTypeArray = trimAndRemoveQuotes(StringUtils.split(readLine, delim.charAt(0)));
		// At end of stream readLine returns null, split and trimAndRemoveQuotes pass the null
		// through, and root becomes null, which is reported as a missing root.
		final String root = (encodingTypeArray == null || encodingTypeArray.length == 0) ? null : encodingTypeArray[0];

		if (StringUtils.isBlank(root) || !root.contains(":")){
			throw new SystemException("Imort file missing root", new SystemMessage(RenSystemMessageCode.HLSCONFIG_IMPORT_FILE_MISSING_ROOT));
		}

	}
	
	/**
	 * Reads the first header line and compares its first field, ignoring case, with the
	 * classifier's type. A mismatch puts both values into the message.
	 */
	private void validateFileImportType(
			BufferedReader bufferedReader, 
			HLSConfigTypeClassifierEnum importClassifier)
		throws IOException, SystemException {
		final String delim = ",";
		
		String readLine = bufferedReader.readLine();
		
		final String[] encodingTypeArray = trimAndRemoveQuotes(StringUtils.split(readLine, delim.charAt(0)));
		
		// A missing line, a line with no fields or a blank first field are all reported as a
		// missing type.
		if (encodingTypeArray == null || encodingTypeArray.length <= 0 || !StringUtils.isNotBlank(encodingTypeArray[0])) {
			logger.severe("The import file is missing the required import file type in the file header section");
			throw new SystemException(
					"The import file is missing the required import file type in the file header section ",
					new SystemMessage(
							RenSystemMessageCode.HLSCONFIG_IMPORT_FILE_TYPE_MISSING));
		}
		if (!encodingTypeArray[0].equalsIgnoreCase(
				importClassifier.getType())) {
			logger.severe("The import file type and the action type do not match. The file contains '" + encodingTypeArray[0]
					+ "' import type while the import action type is " + importClassifier.getType());
			throw new SystemException(
					"The import file type and the action type do not match ",
					new SystemMessage(
							RenSystemMessageCode.HLSCONFIG_IMPORT_FILE_TYPE_INVALID,
							encodingTypeArray[0],
							importClassifier.getType()));
		}
	}
	
	/**
	 * The encoding type in the import file must not be the name of the default encoding type.
	 */
	
	public void validateFileEncodingType(
			BufferedReader bufferedReader, 
			HLSConfigTypeClassifierEnum importClassifier)
		throws IOException, SystemException {
		// Reads the second header line. Only a name that already exists for this classification
		// and is flagged as the default encoding is rejected.
		final String delim = ",";
		String readLine = bufferedReader.readLine();
		final String[] encodingTypeArray = trimAndRemoveQuotes(StringUtils.split(readLine, delim.charAt(0)));
		if (encodingTypeArray == null || encodingTypeArray.length == 0 ||
				StringUtils.isBlank(encodingTypeArray[0])) {
			logger.severe("The import file is missing the required encoding type in the file header section");
			throw new SystemException(
					"The import file is missing the required encoding type in the file header section ",
					new SystemMessage(
							RenSystemMessageCode.HLSCONFIG_IMPORT_FILE_ENCODING_TYPE_MISSING));
		}
		else {
			// A null result means the name is not yet known for this classification, so the import
			// is allowed to proceed.
			EncodingType encodingType = encodingTypeDA.getByTypeNameAndClassification(
					encodingTypeArray[0], importClassifier);
			if (null != encodingType &&  encodingType.isDefaultEncoding()) {
				logger.info("User cannot import a new HL7 encoding scheme using the default encoding type name.");
				throw new SystemException(
						"User cannot import a new HL7 encoding scheme using the default encoding type name ",
						new SystemMessage(
								RenSystemMessageCode.HLSCONFIG_IMPORT_FILE_USING_DEFAULT_ENCODING,
								(Serializable)Hl7DefaultEncodingSchemeNameEnum.DEFAULT_SCHEME.getName()));
			}
		}
	}
	
	/**
	 * Reads the third header line and checks it in this order: a first field is present, it
	 * carries the version escape character per the helper, something remains after the escape is
	 * removed, and that remainder equals the system version ignoring case. A ReadBSException
	 * raised inside the try is rethrown as UpdateBSException with an internal-error code.
	 */
	private void validateFileVersionInfo(
			BufferedReader bufferedReader)
		throws IOException, SystemException {
		final String delim = ",";
		try {
			String readLine = bufferedReader.readLine();
			
			final String[] versionInfoArray = trimAndRemoveQuotes(StringUtils.split(readLine, delim.charAt(0)));
			if (versionInfoArray == null || versionInfoArray.length <= 0 ||
					!StringUtils.isNotBlank(versionInfoArray[0])) {
				logger.severe("The import file is missing the required system version information in the file header section. Cannot import a missing VITEK version import file ");
				throw new SystemException(
						"The import file is missing the required system version information in the file header section. Cannot import a missing VITEK version import file ",
						new SystemMessage(
								RenSystemMessageCode.HLSCONFIG_IMPORT_FILE_VERSION_INFO_MISSING));
			}
			// The escape check must come before removal, because removeVersionEscapeCharacter
			// expects the escaped form.
			if(!hlsConfigBSHelper.isVersionEscapeCharacterExists(versionInfoArray[0])) {
				logger.severe("The import file is missing the version escape character or version format is invalid. The file version information should begin with R as first character ");
				throw new SystemException(
						"The import file is missing the version escape character as the first character. ",
						new SystemMessage(
								RenSystemMessageCode.HLSCONFIG_IMPORT_FILE_VERSION_ESCAPE_CHARACTER_MISSING, "RXX.XX"));
			}
			String versionInfoValue = hlsConfigBSHelper.removeVersionEscapeCharacter(versionInfoArray[0]);
			
			// A field can pass the escape check and still leave nothing after removal, so
			// emptiness is checked again.
			if(StringUtils.isEmpty(versionInfoValue)) {
				logger.severe("The import file is missing the required system version information in the file header section. Cannot import a missing VITEK version import file ");
				throw new SystemException(
						"The import file is missing the required system version information in the file header section. Cannot import a missing VITEK version import file ",
						new SystemMessage(
								RenSystemMessageCode.HLSCONFIG_IMPORT_FILE_VERSION_INFO_MISSING));	
			}
			String systemVerion = hlsConfigBSHelper.getHlsVersionInfo();
			if(!systemVerion.equalsIgnoreCase(versionInfoValue)) {
				logger.severe("The import file version information did not match with current system version information in the file header section. The file version is " + 
						versionInfoValue + " while the system version is " + systemVerion);
				throw new SystemException(
					"The import file version information did not match with current system version information in the file header section. ",
					new SystemMessage(
							RenSystemMessageCode.HLSCONFIG_IMPORT_FILE_VERSION_INFO_MISMATCH,
							versionInfoValue.toString(),systemVerion.toString()));	
			}
		}
		catch (ReadBSException e) {
			logger.fatal("validateFileVersionInfo()", e.getMessage());
			throw new UpdateBSException("Exception occured while trying read version information data ", 
					new SystemMessage(RenSystemMessageCode.INTERNAL_ERROR), e);
		}
	}
	
	
	/**
	 * Reads the fifth line and compares its headers with the expected headers for the classifier
	 * as multisets. Order does not matter, but each header must appear the same number of times,
	 * and text comparison is case-sensitive after quotes and outer spaces are removed.
	 */
	public void validateHeaderColumns(
			BufferedReader bufferedReader, 
			HLSConfigTypeClassifierEnum importClassifier)
		throws IOException, SystemException {
		
		// StringUtils.split merges adjacent separators, so empty columns disappear; for example
		// "A,,B" yields [A, B].
		final String[] columnHeaders = StringUtils.split(StringUtils.trim(bufferedReader.readLine()), ',');
		final String[] trimmedHeaderColumns = trimAndRemoveQuotes(columnHeaders);
		
		if (trimmedHeaderColumns == null || !CollectionUtils.isEqualCollection(
				Arrays.asList(trimmedHeaderColumns), 
				Arrays.asList(encodingFieldsProvider.getFieldHeaders(importClassifier)))) {
			throw new SystemException(
					"The import file did not contain the correct number of header columns or the header columns text is invalid.",
					new SystemMessage(RenSystemMessageCode.HLSCONFIG_IMPORT_FILE_HEADER_COLUMNS_INVALID));
		}
	}
	
	/**
	 * Returns a new array in which every double quote is removed from anywhere in the field, not
	 * only at its ends, and the field is then trimmed; for example ` "A B" ` becomes `A B`. A null
	 * input returns null.
	 */
	private String[] trimAndRemoveQuotes(String[] stringArray) {
		// a missing line yields no array; callers report it as missing
		if (stringArray == null) {
			return null;
		}
		String[] array = new String[stringArray.length];
		for (int i = 0; i < stringArray.length; i++) {
			array[i] = StringUtils.trim(stringArray[i].replace("\"", ""));
		}
		return array;
	}

	/**
	 * Plain accessors used for dependency injection.
	 */
	public void setHlsConfigBSHelper(HlsConfigBSHelper importConfigurationBSHelper) {
		this.hlsConfigBSHelper = importConfigurationBSHelper;
	}

	public HlsConfigBSHelper getHlsConfigBSHelper() {
		return hlsConfigBSHelper;
	}


	/**
	 * Runs three checks in order. First, BMX drug codes must be unique ignoring case. Next, each
	 * row needs four non-empty fields and an external scheme code that is unique ignoring case,
	 * except for the allowed pair. Last, every incoming BMX code must exactly match a known
	 * antibiotic translation code.
	 */
	public void validateAntibioticValues(List<AntibioticEncodingValue> antibioticEncodingValues) throws SystemException {

		// The returned index points at the first occurrence of the repeated code, not at the
		// repeat.
		int indexOfDuplicate = checkForDuplicatePropertyValue(antibioticEncodingValues, "getBmxDrugCode");
		if (indexOfDuplicate != -1) {
			throw new SystemException("The import file contains a duplicate entry",
					new SystemMessage(RenSystemMessageCode.HLSCONFIG_IMPORT_FILE_DUPLICATE_LINE_ERROR,
							indexOfDuplicate + HEADER_OFFSET));
		}

		List<String> bmxCodeStrings = new ArrayList<String>();
		List<String> incomingCodes = new ArrayList<String>();
		for (BciAntibioticTranslation t : bciAntibioticTranslationDA.getAntibioticTranslations(false)) {
			bmxCodeStrings.add(t.getBmxCode());
		}
		Map<String, AntibioticEncodingValue> tmpMap = new HashMap<String, AntibioticEncodingValue>();
		// The variable is reused here as a running row index, so this check reports the later
		// duplicate row, unlike the check above.
		indexOfDuplicate = 0;
		for (AntibioticEncodingValue antibioticEncodingValue : antibioticEncodingValues) {
			checkValuesForEmpty(
					new String[] { antibioticEncodingValue.getBmxDrugName(), antibioticEncodingValue.getBmxDrugCode(),
							antibioticEncodingValue.getEncodingSchemeDrugCode(),
							antibioticEncodingValue.getEncodingSchemeDrugName() },
					antibioticEncodingValues.indexOf(antibioticEncodingValue));
			
			incomingCodes.add(antibioticEncodingValue.getBmxDrugCode());
			
			//Add incoming value to map, if the exact same value is already in map, exception should be thrown 
			// unless the allowed duplicate list contains both values in which case processing continues
			AntibioticEncodingValue oldValue = tmpMap.put(antibioticEncodingValue.getEncodingSchemeDrugCode().toUpperCase(), antibioticEncodingValue);
			if (oldValue != null && !(allowedDuplicates.contains(antibioticEncodingValue.getBmxDrugCode()) && allowedDuplicates.contains(oldValue.getBmxDrugCode()))) {
				throw new SystemException("The import file contains a duplicate external code",
						new SystemMessage(RenSystemMessageCode.HLSCONFIG_IMPORT_FILE_DUPLICATE_LINE_ERROR,
								indexOfDuplicate + HEADER_OFFSET));
			}
			indexOfDuplicate++;
			
		}

		// Only checks that every incoming code is known, with no sorting. Known codes that are
		// absent from the file do not cause a failure.
		sortAndCompareCollections(bmxCodeStrings, incomingCodes);
		
	}

	/**
	 * Requires scheme codes that are unique ignoring case, three non-empty fields per row, and a
	 * classification that is exactly "ID" or "AST".
	 */
	public void validateTestRequestTypeEncodings(List<TestRequestTypeEncoding> testRequestTypeEncodings)
			throws SystemException {
		int indexOfDuplicate = checkForDuplicatePropertyValue(testRequestTypeEncodings, "getSchemeCode");
		if (indexOfDuplicate != -1) {
			throw new SystemException("The import file contains a duplicate entry",
					new SystemMessage(RenSystemMessageCode.HLSCONFIG_IMPORT_FILE_DUPLICATE_LINE_ERROR,
							indexOfDuplicate + HEADER_OFFSET));
		}
		for (TestRequestTypeEncoding testRequestTypeEncoding : testRequestTypeEncodings) {
			checkValuesForEmpty(
					new String[] { testRequestTypeEncoding.getSchemeName(), testRequestTypeEncoding.getSchemeCode(), 
							testRequestTypeEncoding.getTestTypeClassification() },
					testRequestTypeEncodings.indexOf(testRequestTypeEncoding));
			// Runs after the empty check, so an empty classification is reported with its line
			// number, while a wrong classification carries no line.
			checkIdAstValue(testRequestTypeEncoding.getTestTypeClassification());
		}
	}

	public EncodingTypeDA getEncodingTypeDA() {
		return encodingTypeDA;
	}

	public void setEncodingTypeDA(EncodingTypeDA encodingTypeDa) {
		this.encodingTypeDA = encodingTypeDa;
	}

	public void setBciAntibioticTranslationDA(BciAntibioticTranslationDA bciAntibioticTranslationDA) {
		this.bciAntibioticTranslationDA = bciAntibioticTranslationDA;
	}

	public void setBciTranslationDA(BciTranslationDA bciTranslationDA) {
		this.bciTranslationDA = bciTranslationDA;
	}

	public void setEncodingFieldsProvider(EncodingFieldsProvider encodingFieldsProvider) {
		this.encodingFieldsProvider = encodingFieldsProvider;
	}

	// Helper function to check for duplicates of one of the object properties
	private <T> int checkForDuplicatePropertyValue(List<T> objectList, String collectionProperty) {
		// Calls the named no-argument getter reflectively on each object and treats the results as
		// Strings. It upper-cases them in place and returns the first index of the first value
		// seen twice, or -1 when none repeats; for example, [a, B, A] returns 0.
		@SuppressWarnings("unchecked")
		List<String> properties = (List<String>) CollectionUtils.collect(objectList,
				TransformerUtils.invokerTransformer(collectionProperty));
		for(int i =0; i< properties.size(); i++){
			properties.set(i,  properties.get(i).toUpperCase());
		}
		Set<String> tmp = new HashSet<String>();
		for (String property : properties) {
			if (!tmp.add(property.toUpperCase())) {
				return properties.indexOf(property.toUpperCase());
			}
		}
		return -1;

	}

	private void sortAndCompareCollections(List<String> bmxCodeStrings, List<String> incomingCodes)
			throws SystemException {
		for (String incomingCode : incomingCodes) {
			if (!listContainsString(incomingCode, bmxCodeStrings)) {
				throw new SystemException(
						"The import file internal/bmx codes and BCI antibiotic translation did not match",
						new SystemMessage(RenSystemMessageCode.HLSCONFIG_IMPORT_FILE_BCI_TRANSLATION_MISMATCH));
			}
		}

	}

	/**
	 * Linear scan with an exact, case-sensitive match.
	 */
	private boolean listContainsString(String value, List<String> list) {
		for (String listValue : list) {
			if (listValue.equals(value))
				return true;
		}
		return false;
	}

	/**
	 * Null or "" fails, but whitespace-only text passes. The reported line is the row index plus
	 * HEADER_OFFSET.
	 */
	private void checkValuesForEmpty(String[] values, int line) throws SystemException {
		for (String value : values) {
			if (StringUtils.isEmpty(value)) {
				throw new SystemException("The import file contains an empty value",
						new SystemMessage(RenSystemMessageCode.HLSCONFIG_IMPORT_FILE_EMPTY_VALUE_ERROR,
								line + HEADER_OFFSET));
			}
		}
	}
	
	/**
	 * Exact, case-sensitive comparison; null, "id" and "Ast" all fail.
	 */
	private void checkIdAstValue(String testTypeClassification) throws SystemException {
		if(!"ID".equals(testTypeClassification) && !"AST".equals(testTypeClassification)){
			throw new SystemException("Test type classification is not ID or AST",
					new SystemMessage(RenSystemMessageCode.HLSCONFIG_IMPORT_FILE_BAD_CLASSIFICATION));
		}
	}
}

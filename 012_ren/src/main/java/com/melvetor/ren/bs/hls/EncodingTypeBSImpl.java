/*
 * Implements the encoding type operations on top of the encoding type data access object. Import
 * runs ensureType to get a type with its value collections emptied, then importEncodingValues to
 * parse and validate CSV rows into beans, then saveType to persist and flush. Export writes the
 * header rows through the small write methods, then writeEntitiesToFile writes the values. Before
 * writing, it decorates each value with names from the translation tables, and it fills a type
 * that has no stored values from those tables.
 */
package com.melvetor.ren.bs.hls;

import au.com.bytecode.opencsv.CSVReader;
import au.com.bytecode.opencsv.CSVWriter;
import au.com.bytecode.opencsv.bean.ColumnPositionMappingStrategy;
import au.com.bytecode.opencsv.bean.CsvToBean;

import com.melvetor.common.exception.ReadBSException;
import com.melvetor.common.exception.SystemException;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.ren.bs.externalization.sessionaudit.RenSessionAuditBS;
import com.melvetor.ren.common.enums.hls.HLSConfigTypeClassifierEnum;
import com.melvetor.ren.common.value.config.EncodingTypeInfo;
import com.melvetor.ren.domain.hls.AntibioticEncodingValue;
import com.melvetor.ren.domain.hls.EncodingType;
import com.melvetor.ren.domain.hls.EncodingTypeDA;
import com.melvetor.ren.domain.hls.EncodingValue;
import com.melvetor.ren.domain.hls.TestRequestTypeEncoding;
import com.melvetor.ren.share.message.RenSystemMessageCode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.util.StringUtils;

public class EncodingTypeBSImpl implements EncodingTypeBS {

	private EncodingTypeDA encodingTypeDA;
	private HlsConfigBSHelper hlsConfigBSHelper;
	private HlsConfigImportFileValidator validator;
	private RenSessionAuditBS renSessionAuditBS;
	private EncodingFieldsProvider encodingFieldsProvider;
	private EncodingValueDecoratorProvider encodingValueDecoratorProvider;
	private BciEncodingValueDecorator bciEncodingValueDecorator;
	private ShortNameProvider shortNameProvider;

	@Override
	public EncodingType ensureType(String typeName, HLSConfigTypeClassifierEnum importClassifier,
			String root)
			throws SystemException {
		// The lookup uses the name exactly as given, but a new type stores the name with its
		// surrounding whitespace trimmed.
		EncodingType type = encodingTypeDA.getByTypeNameAndClassification(typeName, importClassifier);
		// handle creation
		if (type == null) {
			type = new EncodingType();
			type.setType(StringUtils.trimWhitespace(typeName));
			type.setClassification(importClassifier.getType());
			String availableShortName = shortNameProvider
					.getAvailableShortName(root, importClassifier);
			// Null means no short name is left for this root, so the import fails instead of
			// creating a type without one.
			if(null == availableShortName) {
				throw new SystemException("Short names exhausted", new SystemMessage(RenSystemMessageCode.HLSCONFIG_IMPORT_FILE_SHORT_NAMES_EXHAUSTED));
			}
			type.setShortTypeName(availableShortName);

		} else {
			// An existing type keeps its identity but loses all three value collections, so the
			// imported rows replace the old ones rather than adding to them.
			type.getAntibioticEncodingValues().clear();
			type.getOrganismEncodingValues().clear();
			type.getTestRequestTypeEncodings().clear();
		}

		return type;
	}

	@Override
	public List<? extends EncodingValue> importEncodingValues(CSVReader csvReader,
			HLSConfigTypeClassifierEnum classifier) throws SystemException {
		if (HLSConfigTypeClassifierEnum.ANTIBIOTIC.equals(classifier)) {
			return extractAntibioticValues(csvReader, classifier);
		}
		if (HLSConfigTypeClassifierEnum.TEST_REQUEST.equals(classifier)) {
			return extractTestRequestEncodings(csvReader, classifier);
		}

		// Any other classifier, ORGANISM included, gets null rather than an empty list.
		return null;
	}

	private List<? extends EncodingValue> extractTestRequestEncodings(CSVReader csvReader,
			HLSConfigTypeClassifierEnum classifier) throws SystemException {
		ColumnPositionMappingStrategy<TestRequestTypeEncoding> mapping = new ColumnPositionMappingStrategy<>();
		mapping.setType(TestRequestTypeEncoding.class);
		mapping.setColumnMapping(encodingFieldsProvider.getFields(classifier));
		// Columns are mapped by position to the field names from EncodingFieldsProvider, so the
		// column order in the file must match. Test request rows go through BoolEnabledCsvToBean,
		// while antibiotic rows use the plain CsvToBean.
		BoolEnabledCsvToBean<TestRequestTypeEncoding> csvToBean = new BoolEnabledCsvToBean<>();
		List<TestRequestTypeEncoding> testRequestTypeEncodings = csvToBean.parse(mapping, csvReader);
		// Validation runs after every row has been parsed and checks the whole list at once.
		validator.validateTestRequestTypeEncodings(testRequestTypeEncodings);
		return testRequestTypeEncodings;
	}

	private List<? extends EncodingValue> extractAntibioticValues(CSVReader csvReader,
			HLSConfigTypeClassifierEnum classifier) throws SystemException {
		ColumnPositionMappingStrategy<AntibioticEncodingValue> mapping = new ColumnPositionMappingStrategy<>();
		mapping.setType(AntibioticEncodingValue.class);
		mapping.setColumnMapping(encodingFieldsProvider.getFields(classifier));
		CsvToBean<AntibioticEncodingValue> csvToBean = new CsvToBean<>();
		List<AntibioticEncodingValue> antibioticEncodingValues = csvToBean.parse(mapping, csvReader);
		validator.validateAntibioticValues(antibioticEncodingValues);
		return antibioticEncodingValues;
	}

	@Override
	public void saveType(EncodingType type) {
		encodingTypeDA.saveUpdate(type);
		// Flushing right after saveUpdate sends the change to the database within this call.
		encodingTypeDA.flush();
	}

	@Override
	public void removeType(EncodingType type) {
		encodingTypeDA.delete(type);
	}

	@Override
	public void writeEntitiesToFile(CSVWriter csvWriter, Long typeId) throws ReadBSException, IOException {
		EncodingType encodingType = encodingTypeDA.getById(typeId);
		// Returns silently when the id finds no type, or when the type has no stored values and
		// the translation tables supply none. Because && short-circuits, the BCI decorator runs
		// only when getEncodingValues() is null.
		if(null == encodingType || (null == encodingType.getEncodingValues() && !bciEncodingValueDecorator.decorate(encodingType))) {
			return;
		}
		// Looked up once per type by classification string; a classification with no registered
		// decorator gets null, and its values are written undecorated.
		EncodingValueDecorator encodingValueDecorator = encodingValueDecoratorProvider.getDecorator(encodingType);
		for(EncodingValue encodingValue : encodingType.getEncodingValues()) {
			if(null != encodingValueDecorator) {
				encodingValueDecorator.decorate(encodingValue);
			}
			// Decoration runs before the deletion check, so skipped rows are still looked up. Only
			// rows not marked for deletion become CSV lines.
			if(!encodingValue.isMarkedForDeletion()) {
				csvWriter.writeNext(encodingValue.getStringValues());
			}
		}
		// Flushes the writer but leaves closing it to the caller.
		csvWriter.flush();
	}

    public void setEncodingTypeDA(final EncodingTypeDA encodingTypeDA)
    {
        this.encodingTypeDA = encodingTypeDA;
    }

    public void setHlsConfigBSHelper(
            HlsConfigBSHelper hlsConfigBSHelper)
    {
        this.hlsConfigBSHelper = hlsConfigBSHelper;
    }

    public void setValidator(HlsConfigImportFileValidator validator) {
        this.validator = validator;
    }

    public void setRenSessionAuditBS(RenSessionAuditBS renSessionAuditBS) {
        this.renSessionAuditBS = renSessionAuditBS;
    }

	@Override
	public List<EncodingTypeInfo> getEncodingTypeInfosByClassification(HLSConfigTypeClassifierEnum classifier) {
		// Each info carries only status, type name, short name and id.
		List<EncodingTypeInfo> encodingTypeInfos = new ArrayList<>();
		List<EncodingType> encodingTypesByClassification = encodingTypeDA.getEncodingTypesByClassification(classifier);

		for(EncodingType encodingType : encodingTypesByClassification) {
			EncodingTypeInfo encodingTypeInfo = new EncodingTypeInfo();
			encodingTypeInfo.setStatus(encodingType.getStatus());
			encodingTypeInfo.setType(encodingType.getType());
			encodingTypeInfo.setShortTypeName(encodingType.getShortTypeName());
			encodingTypeInfo.setType_id(encodingType.getType_id());
			encodingTypeInfos.add(encodingTypeInfo);
		}

		return encodingTypeInfos;
	}

	@Override
	public List<EncodingType> getAllEncodingTypes() {
		return encodingTypeDA.getAllEncodingTypes();
	}

	@Override
	public EncodingType getActiveEncodingTypeByClassification(HLSConfigTypeClassifierEnum classifier) {
		return encodingTypeDA.getActiveEncodingTypeByClassification(classifier);
	}

	public void setEncodingFieldsProvider(
			EncodingFieldsProvider encodingFieldsProvider) {
		this.encodingFieldsProvider = encodingFieldsProvider;
	}

	@Override
	public void writeClassification(CSVWriter csvWriter, EncodingType encodingType) {
		csvWriter.writeNext(new String[] { encodingType.getClassification() });
	}

	@Override
	public void writeType(CSVWriter csvWriter, EncodingType encodingType) {
		csvWriter.writeNext(new String[] { encodingType.getType() });
	}

	@Override
	public void writeVersion(CSVWriter csvWriter) throws ReadBSException {
		// The version row is the helper's version text passed through its escape method.
		csvWriter.writeNext(new String[] { hlsConfigBSHelper.addVersionEscapeCharacter(hlsConfigBSHelper.getHlsVersionInfo()) });
	}

	@Override
	public void writeFieldHeaders(CSVWriter csvWriter, EncodingType encodingType) {
		// The stored classification string must equal an enum constant name, otherwise valueOf
		// throws IllegalArgumentException.
		String[] fields = encodingFieldsProvider.getFieldHeaders(HLSConfigTypeClassifierEnum.valueOf(encodingType.getClassification()));
		csvWriter.writeNext(fields);
	}

	@Override
	public List<EncodingType> getEncodingTypesByClassification(HLSConfigTypeClassifierEnum classifier) {
		return encodingTypeDA.getEncodingTypesByClassification(classifier);
	}

	@Override
	public void writeRoot(CSVWriter csvWriter, EncodingType encodingType) throws SystemException {
		// A blank short name aborts the export before any root row is written.
		if(org.apache.commons.lang.StringUtils.isBlank(encodingType.getShortTypeName())) {
			throw new SystemException("Root is missing for encoding type", new SystemMessage(RenSystemMessageCode.HLSCONFIG_EXPORT_ROOT_IS_MISSING));
		}
		// Keeps only characters in the range A to z and takes the first two; for example "AB1"
		// becomes "AB". A name with fewer than two such characters makes substring throw
		// StringIndexOutOfBoundsException.
		String root = encodingType.getShortTypeName().replaceAll("[^A-z]", "").substring(0, 2);
		csvWriter.writeNext(new String[] { "ROOT:" + root + " DO NOT MODIFY" });
	}

	public void setEncodingValueDecoratorProvider(
			EncodingValueDecoratorProvider encodingValueDecoratorProvider) {
		this.encodingValueDecoratorProvider = encodingValueDecoratorProvider;
	}

	public void setBciEncodingValueDecorator(BciEncodingValueDecorator encodingValueDecorator) {
		bciEncodingValueDecorator = encodingValueDecorator;
	}

	public void setShortNameProvider(ShortNameProvider shortNameProvider) {
		this.shortNameProvider = shortNameProvider;
	}
}

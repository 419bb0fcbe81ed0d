/*
 * Defines the business operations on HLS encoding types: finding or creating a type, importing its
 * values from CSV, saving and removing types, and writing an export file piece by piece. Each
 * write method emits one part of the file to the same CSVWriter. A caller builds an export by
 * calling them in the order the file layout needs.
 */
package com.melvetor.ren.bs.hls;

import au.com.bytecode.opencsv.CSVReader;
import au.com.bytecode.opencsv.CSVWriter;

import com.melvetor.common.exception.ReadBSException;
import com.melvetor.common.exception.SystemException;
import com.melvetor.ren.common.enums.hls.HLSConfigTypeClassifierEnum;
import com.melvetor.ren.common.value.config.EncodingTypeInfo;
import com.melvetor.ren.domain.hls.EncodingType;
import com.melvetor.ren.domain.hls.EncodingValue;

import java.io.IOException;
import java.util.List;

public interface EncodingTypeBS {

	/**
	 * Returns the stored type for this name and classifier, or a new unsaved one; root is used to
	 * allocate the short name of a new type.
	 */
	EncodingType ensureType(String typeName, HLSConfigTypeClassifierEnum importClassifier,
			String root)
			throws SystemException;

	void saveType(EncodingType type);

	void writeEntitiesToFile(CSVWriter csvWriter, Long typeId) throws ReadBSException, IOException;

	/**
	 * May return null for classifiers that have no import mapping.
	 */
	List<? extends EncodingValue> importEncodingValues(CSVReader csvReader,
			HLSConfigTypeClassifierEnum classifier) throws SystemException;

	List<EncodingTypeInfo> getEncodingTypeInfosByClassification(
			HLSConfigTypeClassifierEnum classifier);

	void writeClassification(CSVWriter csvWriter, EncodingType encodingType);

	void writeType(CSVWriter csvWriter, EncodingType encodingType);

	void writeVersion(CSVWriter csvWriter) throws ReadBSException;

	void writeFieldHeaders(CSVWriter csvWriter, EncodingType encodingType);

	void writeRoot(CSVWriter csvWriter, EncodingType encodingType) throws SystemException;

	EncodingType getActiveEncodingTypeByClassification(HLSConfigTypeClassifierEnum classifier);

	List<EncodingType> getEncodingTypesByClassification(HLSConfigTypeClassifierEnum classifier);

	List<EncodingType> getAllEncodingTypes();

	void removeType(EncodingType type);
}

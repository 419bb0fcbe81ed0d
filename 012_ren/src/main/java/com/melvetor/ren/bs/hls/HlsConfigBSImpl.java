/*
 * Imports and exports HLS encoding types as CSV files, switches which encoding type is active for
 * each of the organism, antibiotic and test request mappings, and passes removal and lookup calls
 * through to the data access objects. An import first runs the header and format validator on one
 * reader and closes it, then reopens the file to read five header rows and the value rows into an
 * encoding type that the encoding type service saves. An export writes the header rows and values
 * in a fixed order through the encoding type service. Imports, exports and each change of active
 * type record an entry through the session audit service, and end-of-day processing deletes marked
 * antibiotic and organism values only for the active workspace.
 */
package com.melvetor.ren.bs.hls;

import au.com.bytecode.opencsv.CSVReader;
import au.com.bytecode.opencsv.CSVWriter;

import com.melvetor.common.exception.ReadBSException;
import com.melvetor.common.exception.SystemException;
import com.melvetor.common.exception.UpdateBSException;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.bs.RenBaseBS;
import com.melvetor.ren.bs.externalization.sessionaudit.RenSessionAuditBS;
import com.melvetor.ren.bs.externalization.sessionaudit.RenSessionAuditBSException;
import com.melvetor.ren.common.enums.DataWorkspaceEnum;
import com.melvetor.ren.common.enums.externalization.sessionaudit.ApplicationEventEnum;
import com.melvetor.ren.common.enums.hls.EncodingStatusTypeEnum;
import com.melvetor.ren.common.enums.hls.HLSConfigTypeClassifierEnum;
import com.melvetor.ren.common.value.config.EncodingTypeInfo;
import com.melvetor.ren.common.value.config.HLSConfigInfo;
import com.melvetor.ren.domain.hls.AntibioticEncodingValue;
import com.melvetor.ren.domain.hls.AntibioticEncodingValueDA;
import com.melvetor.ren.domain.hls.EncodingType;
import com.melvetor.ren.domain.hls.EncodingTypeDA;
import com.melvetor.ren.domain.hls.EncodingValue;
import com.melvetor.ren.domain.hls.OrganismEncodingValue;
import com.melvetor.ren.domain.hls.OrganismEncodingValueDA;
import com.melvetor.ren.domain.hls.TestRequestTypeEncodingDA;
import com.melvetor.ren.share.message.RenSystemMessageCode;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class HlsConfigBSImpl extends RenBaseBS implements HlsConfigBS {

	private static final CommonLogger	logger				= new CommonLogger(HlsConfigBSImpl.class);

	private EncodingTypeDA				encodingTypeDA;

	private AntibioticEncodingValueDA	antibioticEncodingValueDA;

	private OrganismEncodingValueDA		organismEncodingValueDA;

	private TestRequestTypeEncodingDA	testRequestTypeEncodingDA;

	/**
	 * Receives an audit entry for every successful import, export and change of active encoding
	 * type; a failure there is rethrown as UpdateBSException with INTERNAL_ERROR.
	 */
	private RenSessionAuditBS			sessionAuditBS;

	/**
	 * Checks the import file's header and format; importAllEncoding calls it before any data is
	 * read.
	 */
	private HlsConfigImportFileValidator validator;

	private HlsConfigBSHelper			hlsConfigBSHelper;

	/**
	 * Does the type-level work for imports and exports: obtaining the type through ensureType,
	 * parsing value rows, saving the type, and writing each header section and the value rows of
	 * an export.
	 */
	private EncodingTypeBS				encodingTypeBS;

	/**
	 * Rejects an export when the target's usable space is below its minimum, before any row is
	 * written.
	 */
	private HlsConfigExportFileValidator hlsconfigExportFileValidator;

	/**
	 * Appended by createFileName to every export file name.
	 */
	private static final String			EXTENSION			= ".csv";

	/**
	 * Validation and import use separate readers: the validator consumes the first reader, which
	 * is closed in the finally block, and importEncoding then reopens the file from its start. The
	 * import step runs only when validation returns without throwing, and a missing file and other
	 * read errors both map to HLSCONFIG_IMPORT_FILE_INACCESSIBLE_ERROR.
	 */
	@Override
	public void importAllEncoding(String file, HLSConfigTypeClassifierEnum importClassifier) throws UpdateBSException {

		BufferedReader bufferedReader = null;
		try {
			bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
			validator.validateFileHeaderAndFileFormat(bufferedReader, importClassifier);
		}
		catch (FileNotFoundException e) {
			logger.fatal("importAllEncoding()", e.getMessage());
			throw new UpdateBSException("Cannot read or access import file ", new SystemMessage(
					RenSystemMessageCode.HLSCONFIG_IMPORT_FILE_INACCESSIBLE_ERROR, new Serializable[] { file }), e);
		}
		catch (IOException e) {
			logger.fatal("importAllEncoding() Cannot read the import file ", e.getMessage());
			throw new UpdateBSException("Cannot read or access import file ", new SystemMessage(
					RenSystemMessageCode.HLSCONFIG_IMPORT_FILE_INACCESSIBLE_ERROR, new Serializable[] { file }), e);
		}
		catch (SystemException e) {
			throw new UpdateBSException(new SystemMessage(RenSystemMessageCode.INVALID_HLSCONFIG_IMPORT_FILE, new Serializable[] { file,
					e.getLocalSystemMessage().getLocalizedText() }), e);
		}
		finally {

			// Closing here releases the file before importEncoding opens it again; a close failure
			// is only logged and does not stop the import.
			try {
				if (bufferedReader != null) {
					bufferedReader.close();
				}
			}
			catch (IOException e) {

				logger.severe("Error occured closing the reader " + e.getMessage());
			}
		}

		this.importEncoding(file, this.encodingTypeBS, importClassifier);

	}

	/**
	 * Reads the classification, type and root from the first header rows of
	 * the CSV file, then imports its encoding values into that type.
	 */
	private void importEncoding(String file, EncodingTypeBS encodingBS, HLSConfigTypeClassifierEnum importClassifier) throws UpdateBSException {
		CSVReader csvReader = null;
		EncodingType type = null;
		String encodingTypeName = null;
		String encodingClassification = null;
		String root = null;
		try {
			// The file is read from its start again, so the row positions below count the header
			// rows the validator already checked.
			InputStreamReader fileReader = new InputStreamReader(new FileInputStream(file), "UTF-8");
			csvReader = new CSVReader(fileReader);

			// Header layout by row: row 0 holds the classification, row 1 the type name and row 3
			// the root, while rows 2 and 4 are read only to skip them. Only the first cell of each
			// row is used, with double quotes stripped.
			for (int i = 0; i < 5; i++) {
				if (i == 1) {
					encodingTypeName = csvReader.readNext()[0].replace("\"", "");
				}
				else if (i == 0) {
					encodingClassification = csvReader.readNext()[0].replace("\"", "");

				}
				else if (i == 3) {

					root = csvReader.readNext()[0].replace("\"", "");
					// The root keeps the first two characters of the text between the first colon
					// and any second one; for example a cell "Root:1234" splits into "Root" and
					// "1234" and yields "12". A cell without a colon, or with fewer than two
					// characters after it, throws a runtime exception that is reported below as an
					// invalid file.
					root = root.split(":")[1].substring(0, 2);
				}
				else {
					csvReader.readNext();
				}
			}
			// valueOf needs the exact constant name, so an unknown or differently cased
			// classification throws IllegalArgumentException, which the RuntimeException catch
			// handles.
			HLSConfigTypeClassifierEnum classification = HLSConfigTypeClassifierEnum.valueOf(encodingClassification);
			// A well-formed file of another classification is still refused; an ORGANISM file
			// cannot be imported through an ANTIBIOTIC import, for example.
			if (!(classification.equals(importClassifier))) {
				throw new UpdateBSException("Error prasing the file, classification", new SystemMessage(
						RenSystemMessageCode.INVALID_HLSCONFIG_IMPORT_FILE, new Serializable[] { file }));
			}

			// The type name is upper-cased first, so "gram" and "GRAM" in the second row pass the
			// same name to ensureType.
			type = encodingBS.ensureType(encodingTypeName.toUpperCase(), importClassifier, root);
			type.setBmxSupplied(false); // importedfile is always customer
										// supplied

			List<? extends EncodingValue> encodingList = encodingBS.importEncodingValues(csvReader, importClassifier);

			// Each value gets the type through setEncodingType and is also passed to addToType
			// before the single saveType call below.
			for (EncodingValue encodingValue : encodingList) {
				encodingValue.setEncodingType(type);
				encodingValue.addToType(type);
			}
			// The audit entry is written only after the save returns, and an audit failure is
			// still reported to the caller as an import failure.
			encodingBS.saveType(type);
			this.auditImport(classification, file);
		}
		catch (FileNotFoundException e) {
			logger.fatal("Cannot read or access import file ", e.getMessage());
			throw new UpdateBSException("Cannot read or access import file ", new SystemMessage(
					RenSystemMessageCode.HLSCONFIG_IMPORT_FILE_INACCESSIBLE_ERROR, new Serializable[] { file }), e);
		}
		catch (RenSessionAuditBSException e) {
			logger.fatal("importOrganismEncoding()", e.getMessage());
			throw new UpdateBSException("An exception ocuured while trying to add Audit entry into the system ", new SystemMessage(
					RenSystemMessageCode.INTERNAL_ERROR), e);
		}
		catch (IOException e) {
			logger.fatal("Cannot read or access import file ", e.getMessage());
			throw new UpdateBSException("Cannot read or access import file ", new SystemMessage(
					RenSystemMessageCode.HLSCONFIG_IMPORT_FILE_INACCESSIBLE_ERROR, new Serializable[] { (file) }), e);

		}
		catch (SystemException e) {
			throw new UpdateBSException(new SystemMessage(RenSystemMessageCode.INVALID_HLSCONFIG_IMPORT_FILE, new Serializable[] { file,
					e.getLocalSystemMessage().getLocalizedText() }), e);
		}
		catch (RuntimeException re) {
			logger.fatal("importOrganismEncoding()", re.getMessage());
			throw new UpdateBSException("Error prasing the file ", new SystemMessage(RenSystemMessageCode.INVALID_HLSCONFIG_IMPORT_FILE,
					new Serializable[] { file, "" }), re);
		}
		finally {
			if (csvReader != null) {
				try {
					csvReader.close();
				}
				catch (IOException e) {

					logger.severe("Error occured closing the reader " + e.getMessage());
				}
			}
		}
	}

	/**
	 * The three mappings are updated in the order organism, antibiotic, test request, and an
	 * exception in one stops the ones after it. Every failure becomes UpdateBSException with
	 * INTERNAL_ERROR; audit failures differ only in the message text.
	 */
	@Override
	public void updateHLSConfigInfo(HLSConfigInfo info) throws UpdateBSException {
		try {
			this.updateActiveEncodingType(info.getCurrentActiveOrganismEncodingType(), info.getSelectedOrganismEncodingType(),
					ApplicationEventEnum.HLS_CONFIG_ORGANISM_MAPPING_CONFIG_CHANGED);
			this.updateActiveEncodingType(info.getCurrentActiveAntibioticEncodingType(), info.getSelectedAntibioticEncodingType(),
					ApplicationEventEnum.HLS_CONFIG_ANTIBIOTIC_MAPPING_CONFIG_CHANGED);
			this.updateActiveEncodingType(info.getCurrentActiveTestRequestEncodingType(), info.getSelectedTestRequestEncodingType(),
					ApplicationEventEnum.HLS_CONFIG_TEST_REQUEST_MAPPING_CONFIG_CHANGED);
		}
		catch (RenSessionAuditBSException e) {
			logger.fatal("updateHLSConfigInfo()", e.getMessage());
			throw new UpdateBSException("An exception ocuured while trying to add Audit entry into the system ", new SystemMessage(
					RenSystemMessageCode.INTERNAL_ERROR), e);
		}
		catch (Exception e) {
			logger.fatal("updateHLSConfigInfo()", e.getMessage());
			throw new UpdateBSException("Exception occured while trying to update HLS Config", new SystemMessage(
					RenSystemMessageCode.INTERNAL_ERROR), e);
		}
	}

	/**
	 * exports an EncodingTYpe and its associated encoding values to the
	 * specified file in CSV format
	 * 
	 * @param file
	 *            a File object which specifies the location to write the
	 *            exported values
	 * @param typeId
	 *            the identifier of the Type to be exported
	 * @throws ReadBSException
	 */
	@Override
	public void exportEncoding(File file, long typeId) throws UpdateBSException, ReadBSException {
		CSVWriter csvWriter = null;
		try {
			// Opening the stream creates or truncates the target file before the space check runs,
			// so the validator queries a path that exists.
			csvWriter = new CSVWriter(new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8")));
			// Its SystemException is rethrown as ReadBSException by the SystemException catch
			// below.
			hlsconfigExportFileValidator.validateFile(file);
			EncodingType encodingType = encodingTypeDA.getById(typeId);
			// The write order must keep the layout importEncoding reads back: classification in
			// the first row, type in the second and root in the fourth, followed by the field
			// headers and the value rows of this type.
			encodingTypeBS.writeClassification(csvWriter, encodingType);
			encodingTypeBS.writeType(csvWriter, encodingType);
			encodingTypeBS.writeVersion(csvWriter);
			encodingTypeBS.writeRoot(csvWriter, encodingType);
			encodingTypeBS.writeFieldHeaders(csvWriter, encodingType);
			encodingTypeBS.writeEntitiesToFile(csvWriter, typeId);

			// The stored classification string must match an enum constant name; otherwise valueOf
			// throws after the rows are already written, and the general catch reports
			// INTERNAL_ERROR.
			HLSConfigTypeClassifierEnum classification = HLSConfigTypeClassifierEnum.valueOf(encodingType.getClassification());
			this.auditExport(classification, file.getAbsolutePath());

		}
		catch (IOException e) {
			// Errors while opening or writing the file report its absolute path with
			// HLSCONFIG_EXPORT_FILE_LOCATION_INACCESSIBLE_ERROR.
			logger.fatal("exportEncoding()", e.getMessage());
			throw new ReadBSException("Exception occured while trying to export HLS encodings ", new SystemMessage(
					RenSystemMessageCode.HLSCONFIG_EXPORT_FILE_LOCATION_INACCESSIBLE_ERROR, new Serializable[] { file.getAbsolutePath() }), e);
		}
		catch (RenSessionAuditBSException e) {
			logger.fatal("exportEncoding()", e.getMessage());
			throw new UpdateBSException("An exception ocuured while trying to add Audit entry into the system ", new SystemMessage(
					RenSystemMessageCode.INTERNAL_ERROR), e);
		}
		catch (SystemException e) {
			throw new ReadBSException(e);
		}
		catch (Exception e) {
			logger.fatal("exportEncoding()", e.getMessage());
			throw new ReadBSException("Exception occured while trying to export HLS encodings ", new SystemMessage(
					RenSystemMessageCode.INTERNAL_ERROR), e);
		}
		finally {
			// Closing the writer flushes the buffered rows to the file.
			try {
				if (csvWriter != null) {
					csvWriter.close();
				}
			}
			catch (IOException e) {
				logger.fatal("exportEncoding()", "Unable to close csvWriter " + e.getMessage());
			}
		}
	}

	/**
	 * The three removeObsolete methods pass the flag straight to the matching data access object,
	 * with no audit entry and no exception mapping.
	 */
	@Override
	public void removeObsoleteAntibioticEncodingValues(boolean markedForDeletion) {
		this.antibioticEncodingValueDA.removeObsoleteAntibioticEncodingValues(markedForDeletion);
	}

	@Override
	public void removeObsoleteOrganismEncodingValues(boolean markedForDeletion) {
		this.organismEncodingValueDA.removeObsoleteOrganismEncodingValues(markedForDeletion);
	}

	@Override
	public void removeObsoleteTestRequestTypeValues(boolean markedForDeletion) {
		this.testRequestTypeEncodingDA.removeObsoleteTestRequestTypeValues(markedForDeletion);

	}

	@Override
	public List<AntibioticEncodingValue> getAllAntibioticEncodingValues(boolean markedForDeletion) {
		return antibioticEncodingValueDA.getAllAntibioticEncodingValues(markedForDeletion);
	}

	/**
	 * Only the ACTIVE workspace triggers deletion; INACTIVE and any other value only log the
	 * workspace name, and a null workspace throws NullPointerException at the INACTIVE comparison.
	 * Antibiotic values are removed before organism values, so an exception in the first step
	 * leaves the organism removal unrun, and test request values are not touched here.
	 */
	@Override
	public void endOfDayProcessing(DataWorkspaceEnum workspace) throws UpdateBSException {
		logger.info("Processing the " + workspace + " workspace");
		if (DataWorkspaceEnum.ACTIVE.equals(workspace)) {

			try {
				logger.info("endOfDayProcessing()", "Begining to run HL7 End of Day process");
				int antibioticsRemioved = antibioticEncodingValueDA.removeMarkedFoDeleted();
				logger.info("Completed HL7 Antibiotic End of Day removal. Number of antibiotics removed: " + antibioticsRemioved);

				int organismsRemioved = organismEncodingValueDA.removeMarkedForDeleted();
				logger.info("Completed HL7 Organism End of Day removal. Number of organisms removed: " + organismsRemioved);
			}
			catch (Exception e) {
				logger.fatal("Fatal exception occured while running HL7 End of Day Task. See message for details", e.getMessage());
				throw new UpdateBSException("Fatal exception occured while running HL7 End of Day Task.", new SystemMessage(
						RenSystemMessageCode.INTERNAL_ERROR), e);
			}
		}
		else if (workspace.equals(DataWorkspaceEnum.INACTIVE)) {

		}

	}

	@Override
	public List<OrganismEncodingValue> getAllOrganismEncodingValues(boolean markedForDeletion) {
		return this.organismEncodingValueDA.getAllOrganismEncodingValues(markedForDeletion);

	}

	/**
	 * @param encodingTypeDA
	 *            the encodingTypeDA to set
	 */
	public void setEncodingTypeDA(EncodingTypeDA encodingTypeDA) {
		this.encodingTypeDA = encodingTypeDA;
	}

	/**
	 * @param antibioticEncodingValueDA
	 *            the antibioticEncodingValueDA to set
	 */
	public void setAntibioticEncodingValueDA(AntibioticEncodingValueDA antibioticEncodingValueDA) {
		this.antibioticEncodingValueDA = antibioticEncodingValueDA;
	}

	/**
	 * @param organismEncodingValueDA
	 *            the organismEncodingValueDA to set
	 */
	public void setOrganismEncodingValueDA(OrganismEncodingValueDA organismEncodingValueDA) {
		this.organismEncodingValueDA = organismEncodingValueDA;
	}

	/**
	 * @return the hBSHelper
	 */
	public HlsConfigBSHelper getHlsConfigBSHelper() {
		return this.hlsConfigBSHelper;
	}

	/**
	 * @param hBSHelper
	 *            the hBSHelper to set
	 */
	public void setHlsConfigBSHelper(HlsConfigBSHelper hBSHelper) {
		this.hlsConfigBSHelper = hBSHelper;
	}

	/**
	 * @param sessionAuditBS
	 *            the sessionAuditBS to set
	 */
	public void setSessionAuditBS(RenSessionAuditBS sessionAuditBS) {
		this.sessionAuditBS = sessionAuditBS;
	}

	/**
	 * @return the encodingTypeDA
	 */
	public EncodingTypeDA getEncodingTypeDA() {
		return encodingTypeDA;
	}

	/**
	 * @param validator
	 *            the validator to set
	 */
	public void setValidator(HlsConfigImportFileValidator validator) {
		this.validator = validator;
	}

	/**
	 * @param validator
	 *            the validator to set
	 */
	public void setExportValidator(HlsConfigExportFileValidator validator) {
		this.hlsconfigExportFileValidator = validator;
	}

	/**
	 * @return the validator
	 */
	public HlsConfigImportFileValidator getValidator() {
		return validator;
	}

	/**
	 * @param encodingBS
	 *            the encodingBS to set
	 */
	public void setEncodingTypeBS(EncodingTypeBSImpl encodingBS) {
		this.encodingTypeBS = encodingBS;
	}

	@Override
	public List<EncodingTypeInfo> getEncodingTypes(HLSConfigTypeClassifierEnum classifier) {
		return encodingTypeBS.getEncodingTypeInfosByClassification(classifier);
	}

	@Override
	public List<EncodingType> getAllEncodingTypes() {
		return encodingTypeBS.getAllEncodingTypes();

	}

	/**
	 * Type removal goes straight to encodingTypeBS and adds no audit entry.
	 */
	@Override
	public void removeType(EncodingType type) {
		encodingTypeBS.removeType(type);
	}

	@Override
	public void exportAllEncodings(String defaultFilesLocation) throws UpdateBSException, ReadBSException {
		// Types are listed straight from the data access object, and each is exported and audited
		// separately through exportEncoding. Two types with the same classification and type name
		// get the same file name, so the later export overwrites the earlier file.
		List<EncodingType> allEncodingTypes = encodingTypeDA.getAllEncodingTypes();
		File file = null;
		for (EncodingType encodingType : allEncodingTypes) {
			// Each type goes to its own file in the location. The first failing export stops the
			// loop, and later types are not exported.
			file = new File(defaultFilesLocation, createFileName(encodingType.getType(), encodingType.getClassification()));
			this.exportEncoding(file, encodingType.getType_id());
		}
	}

	/**
	 * Builds the name as "<classification>-<type>-Export.csv". For example, classification
	 * ANTIBIOTIC and type T give "ANTIBIOTIC-T-Export.csv".
	 */
	private static String createFileName(String type, String classification) {
		StringBuffer name = new StringBuffer();

		name.append(classification);
		name.append("-");
		name.append(type);
		name.append("-Export");
		name.append(EXTENSION);

		return name.toString();
	}

	/**
	 * Swaps the active type for one mapping. With no selection nothing changes; otherwise the
	 * current active type, if any, is set INACTIVE and saved, then the selected one is set ACTIVE
	 * and saved. When both name the same type it is deactivated and then reactivated, so it ends
	 * ACTIVE. The audit entry records the old and new infos' toString values and is written only
	 * when the selection differs from the active one or there was none.
	 */
	private void updateActiveEncodingType(final EncodingTypeInfo activeEncodingTypeInfo, final EncodingTypeInfo selectedEncodingTypeInfo
			, ApplicationEventEnum mappingChangedEventEnum) throws RenSessionAuditBSException {
		if (selectedEncodingTypeInfo!= null) {
			if (activeEncodingTypeInfo != null){
				final EncodingType encodingType = encodingTypeDA.getById(activeEncodingTypeInfo.getType_id());
				encodingType.setStatus(EncodingStatusTypeEnum.INACTIVE);
				encodingTypeDA.saveUpdate(encodingType);
			}
			final EncodingType encodingType = encodingTypeDA.getById(selectedEncodingTypeInfo.getType_id());
			encodingType.setStatus(EncodingStatusTypeEnum.ACTIVE);
			encodingTypeDA.saveUpdate(encodingType);
			if (!selectedEncodingTypeInfo.equals(activeEncodingTypeInfo) || activeEncodingTypeInfo == null){
				String oldValue = activeEncodingTypeInfo!= null? activeEncodingTypeInfo.toString():null; 
				String newValue = selectedEncodingTypeInfo!= null? selectedEncodingTypeInfo.toString():null;
				sessionAuditBS.addHlsConfigurationEntry(mappingChangedEventEnum, oldValue, newValue,
						new Date(), null);
			}
			


		}
	}


	/**
	 * Maps the classification to the matching export event; anything besides ANTIBIOTIC and
	 * ORGANISM is recorded as a test request export. The file path goes in the last argument, with
	 * no old or new value.
	 */
	private void auditExport( HLSConfigTypeClassifierEnum classification, String filePath) throws RenSessionAuditBSException {
		if (HLSConfigTypeClassifierEnum.ANTIBIOTIC.equals(classification)){
			sessionAuditBS.addHlsConfigurationEntry(ApplicationEventEnum.HLS_CONFIG_ANTIBIOTIC_MAPPING_EXPORT, null, null,
					new Date(), filePath);
		}
		else if (HLSConfigTypeClassifierEnum.ORGANISM.equals(classification)){
			sessionAuditBS.addHlsConfigurationEntry(ApplicationEventEnum.HLS_CONFIG_ORGANISM_MAPPING_EXPORT, null,
					null, new Date(), filePath);
		}
		else {
			sessionAuditBS.addHlsConfigurationEntry(ApplicationEventEnum.HLS_CONFIG_TEST_REQUEST_MAPPING_EXPORT, null,
					null, new Date(), filePath);
		}

	}
	
	/**
	 * Any classification other than ANTIBIOTIC or ORGANISM is audited as a test request import.
	 */
	private void auditImport(HLSConfigTypeClassifierEnum classification, String filePath) throws RenSessionAuditBSException {
		if (HLSConfigTypeClassifierEnum.ANTIBIOTIC.equals(classification)){
			sessionAuditBS.addHlsConfigurationEntry(ApplicationEventEnum.HLS_CONFIG_ANTIBIOTIC_MAPPING_IMPORT, null, null,
					new Date(), filePath);
		}
		else if (HLSConfigTypeClassifierEnum.ORGANISM.equals(classification)){
			sessionAuditBS.addHlsConfigurationEntry(ApplicationEventEnum.HLS_CONFIG_ORGANISM_MAPPING_IMPORT, null,
					null, new Date(), filePath);
		}
		else {
			sessionAuditBS.addHlsConfigurationEntry(ApplicationEventEnum.HLS_CONFIG_TEST_REQUEST_MAPPING_IMPORT, null,
					null, new Date(), filePath);
		}

	}

	/**
	 * @param testRequestTypeEncodingDA the testRequestTypeEncodingDA to set
	 */
	public void setTestRequestTypeEncodingDA(TestRequestTypeEncodingDA testRequestTypeEncodingDA) {
		this.testRequestTypeEncodingDA = testRequestTypeEncodingDA;
	}

}

/*
 * Declares the contract for importing and exporting isolates between the database and a file,
 * together with the SQL names of the tables that data touches. These cover the isolate and assay
 * tables and their result tables, specimen and patient, card definitions, cassettes,
 * configuration, instruments, and drug and phenotype reference data. Interface constants are
 * implicitly public, static and final, so implementations can share these table names instead of
 * repeating the literals.
 */
package com.melvetor.ren.domain.isolate;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Only the File arguments and the IOException contract are fixed here; the file format is left to
 * implementations.
 */
public interface IsolateImportExportDA {
	
	// TABLE DEFINITIONS
	final static String TABLE_ISOLATE = "isolate";
	/**
	 * Isolate-level detail tables; each value is the exact table name used in SQL.
	 */
	final static String TABLE_ISOLATE_REN_AES_ISOLATE_INFORMATION = "isolate_ren_aes_isolate_information";
	/**
	 * The value is assay_aes_ren_aes_parameter_set, which does not follow the constant name, so
	 * use the constant rather than a name rebuilt from it.
	 */
	final static String TABLE_ASSAY_REN_AES_PARAMETER_SET = "assay_aes_ren_aes_parameter_set";
	final static String TABLE_ISOLATE_CARD_DETAIL_REPORT = "isolate_card_detail_report";
	final static String TABLE_ISOLATE_AES_REVIEWED_PHENOTYPE  = "isolate_aes_reviewed_phenotype";
	final static String TABLE_ISOLATE_AES_ALL_PHENOTYPE  = "isolate_aes_all_phenotype";
	final static String TABLE_ISOLATE_AES_DETAIL_REPORT  = "isolate_aes_detail_report"; 
	final static String TABLE_ISOLATE_ID_RESULT = "isolate_id_result";
	final static String TABLE_ISOLATE_EXPECTED_INFO = "isolate_expected_info";
	final static String TABLE_ISOLATE_EXPECTED_RESULT = "isolate_expected_result";
	final static String TABLE_ISOLATE_ELECTRONIC_SIGNATURE = "isolate_electronic_signature";
	final static String TABLE_ISOLATE_LAB_REPORT = "isolate_lab_report";
	final static String TABLE_ISOLATE_CODED_COMMENT_LIST = "isolate_coded_comment_list";
	/**
	 * Assay tables, plus the tables for its AST, AES and ID results, corrections, deduction
	 * methods, readings and wells.
	 */
	final static String TABLE_ASSAY = "assay";
	final static String TABLE_ASSAY_AST_RESULT = "assay_ast_result";	
	final static String TABLE_ASSAY_AES_RESULT = "assay_aes_result";
	final static String TABLE_ASSAY_AES_RESULT_MIC_INTERPRETER_INTERPRETATION_MAP = "assay_aes_result_mic_interpreter_interpretation_map";
	final static String TABLE_ASSAY_AES_RESULT_CATEGORY_CALL_MAP = "assay_aes_result_category_call_map";
	final static String TABLE_ASSAY_AES_RESULT_ORIGINAL_AES_CATEGORY_CALL_MAP = "assay_aes_result_original_aes_category_call_map";
	/**
	 * The value lacks the second aes segment that the constant name carries:
	 * assay_aes_result_interpretation_correction_map.
	 */
	final static String TABLE_ASSAY_AES_RESULT_AES_INTERPRETATION_CORRECTION_MAP = "assay_aes_result_interpretation_correction_map";
	final static String TABLE_ASSAY_AES_RESULT_INTERPRETATION_CORRECTION = "assay_aes_result_interpretation_correction";
	final static String TABLE_ASSAY_AES_CORRECTING_PHENOTYPES = "assay_aes_correcting_phenotypes";
	final static String TABLE_ASSAY_AES_UNUSUAL_RESULT = "assay_aes_unusual_result";
	final static String TABLE_ASSAY_AES_MIC_CORRECTION = "assay_aes_mic_correction";
	final static String TABLE_ASSAY_AES_MIC_CORRECTION_RESISTANCE_PHENOTYPES = "assay_aes_mic_correction_resistance_phenotypes";
	final static String TABLE_ASSAY_AES_RESULT_DEDUCTION_METHOD_MAP = "assay_aes_result_deduction_method_map";
	final static String TABLE_ASSAY_AES_DEDUCTION_METHOD_RULE_NUMBER = "assay_aes_deduction_method_rule_number";
	final static String TABLE_ASSAY_AES_DEDUCTION_METHOD_PHENOTYPES = "assay_aes_deduction_method_phenotypes";	
	final static String TABLE_ASSAY_REN_AES_OBSERVED_DRUG_RESULT_PHENOTYPES = "assay_ren_aes_observed_drug_result_phenotypes";
	final static String TABLE_ASSAY_AES_DEDUCTION_METHOD_DRUGS = "assay_aes_deduction_method_drugs";
	final static String TABLE_ASSAY_AES_DEDUCTION_METHOD = "assay_aes_deduction_method";
	final static String TABLE_ASSAY_AST_ANALYSIS_RESULT = "assay_ast_analysis_result";		
	final static String TABLE_ASSAY_ID_RESULT = "assay_id_result";
	final static String TABLE_ASSAY_ID_ANALYSIS_RESULT = "assay_id_analysis_result";
	final static String TABLE_ASSAY_ID_ANALYSIS_ORG_MESSAGE = "assay_id_analysis_org_message";
	final static String TABLE_ASSAY_ID_ANALYSIS_CONTRA_TEST_RESULT_MAP = "assay_id_analysis_contra_test_result_map";
	final static String TABLE_ASSAY_ID_ANALYSIS_SUPPLEMENTAL_TEST = "assay_id_analysis_supplemental_test";
	final static String TABLE_ASSAY_ID_ANALYSIS_SUPPLEMENTAL_TEST_RESULT_MAP = "assay_id_analysis_supplemental_test_result_map";
	final static String TABLE_ASSAY_RESULT_READING = "assay_result_reading";
	final static String TABLE_ASSAY_WELL_RESULT = "assay_well_result";
	final static String TABLE_ASSAY_OFFLINE_RESULT = "assay_offline_result";	
	final static String TABLE_ASSAY_SCS_MAPPING_STATUS = "assay_scs_mapping_status";
	final static String TABLE_ASSAY_SHIPMENT = "assay_shipment";
	/**
	 * The following entries cover audit session entries, benches, organism modifiers, taxon
	 * results, and drug, resistance and phenotype reference tables.
	 */
	final static String TABLE_AUDIT_SESSION_ENTRY = "audit_session_entry";
	final static String TABLE_BENCH = "bench";
	final static String TABLE_ORG_MODIFIER = "org_modifier";
	final static String TABLE_TAXON_RESULT = "taxon_result";
	final static String TABLE_TAXON_RESULT_SLASHLINE = "taxon_result_slashline";
	final static String TABLE_AES_DRUG_RESISTANCE = "aes_drug_resistance";
	final static String TABLE_RESISTANCE_MECHANISM = "resistance_mechanism";
	final static String TABLE_AES_PHENOTYPE = "aes_phenotype";
	final static String TABLE_ASSAY_AES_INFECTION_SITE = "assay_aes_infection_site";
	final static String TABLE_REN_DRUG = "ren_drug";
	final static String TABLE_REN_DRUG_FAMILY = "ren_drug_family";
	final static String TABLE_REN_DRUG_GROUP = "ren_drug_group";
	
	/**
	 * Specimen and patient tables.
	 */
	final static String TABLE_SPECIMEN = "specimen";
	final static String TABLE_PATIENT = "patient";
	
	/**
	 * Card definition tables; the offline-test constant is spelled OFLINETEST, but its value is
	 * carddef_offlinetest.
	 */
	final static String TABLE_CARDDEF = "carddef";
	final static String TABLE_CARDDEF_DEDUCED_DRUGS = "carddef_deduced_drugs";
	final static String TABLE_CARDDEF_FLEX = "carddef_flex";
	final static String TABLE_CARDDEF_OFLINETEST = "carddef_offlinetest";
	final static String TABLE_CARDDEF_QCTAXONS = "carddef_qctaxons";
	final static String TABLE_CARDDEF_SUPER_FLEX_MAP = "carddef_super_flex_map";
	final static String TABLE_CARDDEF_WELLDEF = "carddef_welldef";
	
	/**
	 * Cassette table and the cassette and slot reconciliation record tables.
	 */
	final static String TABLE_CASSETTE = "cassette";
	final static String TABLE_CASSETTE_RECONCILIATION_RECORD = "cassette_reconciliation_record";
	final static String TABLE_CASSETTE_RECONCILIATION_RECORD_SLOT_RECONCILIATION_RECORD = "cassette_reconciliation_record_slot_reconciliation_record";
	final static String TABLE_CASSETTE_SLOT_RECONCILIATION_RECORD = "cassette_slot_reconciliation_record";
	

	/**
	 * AST configuration tables; both DRUG_KEY constants point to suppressed-drug tables, and the
	 * map one is ast_configuration_suppressed_org_drug_map.
	 */
	final static String TABLE_AST_CONFIGURATION = "ast_configuration";
	final static String TABLE_AST_CONFIGURATION_DRUG_KEY = "ast_configuration_suppressed_drug_key";
	final static String TABLE_AST_CONFIGURATION_DRUG_KEY_MAP = "ast_configuration_suppressed_org_drug_map";
	
	final static String TABLE_IMPORT_EXPORT_CASSETTE_ASSAY_KEY = "import_export_cassette_assay_key";
	
	/**
	 * Configuration tables; the slashline constant's value is
	 * id_configuration_slashline_resolution_map, without the org segment found in its name.
	 */
	final static String TABLE_GENERAL_CONFIGURATION = "general_configuration";
	final static String TABLE_ID_CONFIGURATION = "id_configuration";
	final static String TABLE_ID_CONFIGURATION_SLASHLINE_ORG_RESOLUTION_MAP = "id_configuration_slashline_resolution_map";
	
	/**
	 * Instrument tables; the wavelength value is spelled instrument_type_wave_length.
	 */
	final static String TABLE_INSTRUMENT = "instrument";
	final static String TABLE_INSTRUMENT_CAROUSEL = "instrument_carousel";
	final static String TABLE_INSTRUMENT_CAROUSEL_STATUS = "instrument_carousel_status";
	final static String TABLE_INSTRUMENT_FIRMWARE_MAP = "instrument_firmware_map";
	final static String TABLE_INSTRUMENT_OPTICS_STATUS = "instrument_optics_status";
	final static String TABLE_INSTRUMENT_TYPE = "instrument_type";
	final static String TABLE_INSTRUMENT_TYPE_WAVELENGTH = "instrument_type_wave_length";	
	
	final static String TABLE_ISOLATE_AOL_SET = "isolate_aol_set";

	/**
	 * Writes the isolates whose ids are listed to outputFile; I/O problems reach the caller as
	 * IOException.
	 */
	void exportIsolatesById(final List<Long> isolateIdList, final File outputFile) throws IOException;

	/**
	 * Loads isolates from inputFile; I/O failures are thrown to the caller as IOException instead
	 * of being handled here.
	 */
	void importIsolates(final File inputFile) throws IOException;
	
	
	
}

/*
 * Holds fixed, per-classifier column layouts for encoding CSV files. It keeps the bean property
 * names that map columns on import and the header labels written on export. Both maps are filled
 * once in the constructor with the same column order for each classifier, so position i of a field
 * array matches position i of its header array.
 */
package com.melvetor.ren.bs.hls;

import com.melvetor.ren.common.enums.hls.HLSConfigTypeClassifierEnum;

import java.util.HashMap;
import java.util.Map;

public class EncodingFieldsProvider {

	/**
	 * Keyed by classifier; only ANTIBIOTIC, TEST_REQUEST and ORGANISM have entries.
	 */
	Map<HLSConfigTypeClassifierEnum, String[]> encodingFieldsMap = new HashMap<>();
	Map<HLSConfigTypeClassifierEnum, String[]> encodingHeadersMap = new HashMap<>();

	public EncodingFieldsProvider() {
		encodingFieldsMap.put(HLSConfigTypeClassifierEnum.ANTIBIOTIC,
				new String[] { "bmxDrugName", "encodingSchemeDrugName", "bmxDrugCode",
						"encodingSchemeDrugCode" });
		encodingFieldsMap.put(HLSConfigTypeClassifierEnum.TEST_REQUEST,
				new String[] { "schemeName", "schemeCode", "testTypeClassification",
						"defaultType" });
		encodingFieldsMap.put(HLSConfigTypeClassifierEnum.ORGANISM,
				new String[] { "bmxOrganismName", "encodingSchemeOrganismName", "bmxOrganismCode",
						"encodingSchemeOrganismCode" });
		encodingHeadersMap.put(HLSConfigTypeClassifierEnum.ANTIBIOTIC,
				new String[] { "BMX_DRUG_NAME", "EXTERNAL_DRUG_NAME", "BMX_DRUG_CODE",
						"EXTERNAL_DRUG_CODE" });
		encodingHeadersMap.put(HLSConfigTypeClassifierEnum.TEST_REQUEST,
				new String[] { "EXTERNAL_NAME", "EXTERNAL_CODE", "ID_AST", "DEFAULT" });
		encodingHeadersMap.put(HLSConfigTypeClassifierEnum.ORGANISM,
				new String[] { "BMX_ORGANISM_NAME", "EXTERNAL_ORGANISM_NAME", "BMX_ORGANISM_CODE",
						"EXTERNAL_ORGANISM_CODE" });
	}

	/**
	 * Returns null for a classifier with no entry. The array returned is the one held in the map,
	 * so changing it changes later results.
	 */
	public String[] getFields(HLSConfigTypeClassifierEnum classifier) {
		return encodingFieldsMap.get(classifier);
	}

	public String[] getFieldHeaders(HLSConfigTypeClassifierEnum classifier) {
		return encodingHeadersMap.get(classifier);
	}
}

package com.melvetor.ren.domain.hls;

import com.melvetor.ren.common.enums.hls.HLSConfigTypeClassifierEnum;
import com.melvetor.ren.domain.GenericDA;

import java.util.List;

public interface EncodingTypeDA extends GenericDA<EncodingType, Long> {

	/**
	 * Persists the given type and returns the result of the generic save.
	 */
	EncodingType saveUpdate(EncodingType newType);
	
	EncodingType getByTypeNameAndClassification(String type, HLSConfigTypeClassifierEnum importClassifier);
	
	/**
	 * Returns every type, whatever its classification or status.
	 */
	List<EncodingType> getAllEncodingTypes();

	List<EncodingType> getEncodingTypesByClassification(HLSConfigTypeClassifierEnum importClassifier);

	/* Gets the Encoding scheme type which is in Active status*/
	EncodingType getActiveEncodingTypeByClassification(HLSConfigTypeClassifierEnum classifier);
	
	/* return list of burned short type names, which one cannot use for new config type*/
	List<String> getBurnedShortNames(HLSConfigTypeClassifierEnum classifier);
}

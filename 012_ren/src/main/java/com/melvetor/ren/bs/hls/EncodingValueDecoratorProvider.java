/*
 * Maps a classification string to the decorator used for values of that classification. The two
 * setters register the antibiotic and organism decorators under their classifier type strings.
 */
package com.melvetor.ren.bs.hls;

import com.melvetor.ren.common.enums.hls.HLSConfigTypeClassifierEnum;
import com.melvetor.ren.domain.hls.EncodingType;

import java.util.HashMap;
import java.util.Map;

public class EncodingValueDecoratorProvider {

	private Map<String, EncodingValueDecorator> decoratorMap = new HashMap<>();

	/**
	 * Returns null when nothing is registered for the type's classification, so callers must check
	 * for null.
	 */
	public EncodingValueDecorator getDecorator(EncodingType encodingType) {
		return decoratorMap.get(encodingType.getClassification());
	}

	public void setAntibioticEncodingValueDecorator(AntibioticEncodingValueDecorator antibioticEncodingValueDecorator) {
		decoratorMap.put(HLSConfigTypeClassifierEnum.ANTIBIOTIC.getType(), antibioticEncodingValueDecorator);
	}

	public void setOrganismEncodingValueDecorator(OrganismEncodingValueDecorator organismEncodingValueDecorator) {
		decoratorMap.put(HLSConfigTypeClassifierEnum.ORGANISM.getType(), organismEncodingValueDecorator);
	}
}

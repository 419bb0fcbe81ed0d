/*
 * Fills in the drug name on antibiotic encoding values before export by looking up the value's
 * drug code in the antibiotic translation table. Values of any other kind, or with a blank drug
 * code, are left unchanged. A code with no translation, or whose translation has no name, gets the
 * literal name "Unavailable".
 */
package com.melvetor.ren.bs.hls;

import com.melvetor.ren.domain.bci.BciAntibioticTranslation;
import com.melvetor.ren.domain.bci.BciAntibioticTranslationDA;
import com.melvetor.ren.domain.hls.AntibioticEncodingValue;
import com.melvetor.ren.domain.hls.EncodingValue;

import org.apache.commons.lang.StringUtils;

public class AntibioticEncodingValueDecorator implements EncodingValueDecorator {
	/**
	 * Set through the setter; it must be set before decorate meets an antibiotic value with a
	 * non-blank code, or the lookup throws NullPointerException.
	 */
	private BciAntibioticTranslationDA bciAntibioticTranslationDA;

	@Override
	public void decorate(EncodingValue encodingValue) {
		if(!(encodingValue instanceof AntibioticEncodingValue)) {
			return;
		}
		AntibioticEncodingValue antibioticEncodingValue = (AntibioticEncodingValue) encodingValue;

		if(StringUtils.isBlank(antibioticEncodingValue.getBmxDrugCode())) {
			return;
		}
		BciAntibioticTranslation bciAntibioticTranslation = bciAntibioticTranslationDA.findByBmxCode(antibioticEncodingValue.getBmxDrugCode());
		String name = null != bciAntibioticTranslation && null != bciAntibioticTranslation.getName()
				? bciAntibioticTranslation.getName() : "Unavailable";
		antibioticEncodingValue.setBmxDrugName(name);

	}

	public void setBciAntibioticTranslationDA(BciAntibioticTranslationDA bciAntibioticTranslationDA) {
		this.bciAntibioticTranslationDA = bciAntibioticTranslationDA;
	}
}

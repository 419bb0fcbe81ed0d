package com.melvetor.ren.bs.hls;

import com.melvetor.ren.domain.bci.BciTranslation;
import com.melvetor.ren.domain.bci.BciTranslationDA;
import com.melvetor.ren.domain.hls.EncodingValue;
import com.melvetor.ren.domain.hls.OrganismEncodingValue;

import org.apache.commons.lang.StringUtils;

/**
 * All the code to manipulate particular Bmx Organism code should be centralized here.
 * 
 * The name has to be set to "Unavailable" if dont find a Translation, and not NULL
 */
public class OrganismEncodingValueDecorator implements EncodingValueDecorator {

	private BciTranslationDA bciTranslationDA;

	public OrganismEncodingValueDecorator() {
		// NOOP
	}

	@Override
	public void decorate(EncodingValue encodingValue) {

		// Other EncodingValue types are left unchanged.
		if (!(encodingValue instanceof OrganismEncodingValue)) {
			// Not an OrganismEncodingValue
			return;
		}

		OrganismEncodingValue organismEncodingValue = (OrganismEncodingValue) encodingValue;

		// A blank BMX code leaves the existing name as it is; it is not set to "Unavailable".
		if (StringUtils.isBlank(organismEncodingValue.getBmxOrganismCode())) {
			// do not try to decorate with no bmx code
			return;
		}

		BciTranslation bciTranslation = bciTranslationDA.getTranslationByBMXCode(organismEncodingValue
				.getBmxOrganismCode());

		// The name is never null. A missing translation, or a translation without a name, yields
		// "Unavailable".
		String name = null != bciTranslation && null != bciTranslation.getName() ? bciTranslation.getName()
				: "Unavailable";

		organismEncodingValue.setBmxOrganismName(name);
	}

	public void setBciTranslationDA(BciTranslationDA bciTranslationDA) {
		this.bciTranslationDA = bciTranslationDA;
	}

}

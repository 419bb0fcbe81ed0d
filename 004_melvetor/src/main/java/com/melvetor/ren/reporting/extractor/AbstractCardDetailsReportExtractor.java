package com.melvetor.ren.reporting.extractor;

import com.melvetor.common.exception.ReadBSException;
import com.melvetor.common.reporting.extractor.ValueObjectExtractor;
import com.melvetor.common.reporting.extractor.query.ExtractionQuery;
import com.melvetor.ren.bs.config.GeneralConfigBS;
import com.melvetor.ren.common.value.config.ComponentInfo;
import com.melvetor.ren.domain.assay.Assay;
import com.melvetor.ren.domain.cassette.Cassette;
import com.melvetor.ren.reporting.extractor.query.CardDetailsReportQuery;

import java.io.Serializable;

/**
 * Base class for Result Report Card Details extractors.
 */
public abstract class AbstractCardDetailsReportExtractor extends ValueObjectExtractor {

	@Override
	public abstract Serializable doExtraction(ExtractionQuery query) throws Exception;

	/**
	 * A raw Class is returned to match the overridden signature.
	 */
	@SuppressWarnings("rawtypes")
	@Override
	public Class getQueryClass() {
		return CardDetailsReportQuery.class;
	}

	/**
	 * @param assay
	 *            Object used to retrieve dilution type code.
	 * @return Dilution type for specified assay, if found; else <code>null</code>.
	 * @throws RuntimeException
	 *             if no cassette is associated with the assay.
	 */
	protected String getDilutionMode(final Assay assay) {
		// A null assay gives null. An assay without a cassette throws, although the returned code
		// comes from the assay's dilution type, which must not be null.
		String returnValue = null;
		if (assay != null) {
			final Cassette cassette = assay.getCassette();
			if (cassette == null) {
				throw new RuntimeException("Cassette can not be null");
			}
			returnValue = assay.getDilutionType().getCode();
		}

		return returnValue;
	}

	/**
	 * @param generalConfig
	 *            Object used to retrieve facility name.
	 * @return Facility name found in specified general configuration object, if found; else empty string
	 */
	protected String getFacilityName(final GeneralConfigBS generalConfig) {
		// An empty string is returned only for a null configuration. A non-null configuration's
		// own value is passed through as is.
		String returnValue = "";

		if (generalConfig != null) {
			returnValue = generalConfig.getFacilityName();
		}

		return returnValue;
	}

	/**
	 * @param generalConfig
	 *            Object used to retrieve customer number.
	 * @return Customer number found in specified general configuration object, if found; else empty string
	 */
	protected String getCustomerNumber(final GeneralConfigBS generalConfig) {
		String returnValue = "";

		if (generalConfig != null) {
			returnValue = generalConfig.getCustomerNumber();
		}

		return returnValue;
	}

	/**
	 * @param generalConfig
	 *            Object used to retrieve Renaissance version data.
	 * @return Component info for Renaissance, if found; else <code>null</code>.
	 * @throws ReadBSException
	 *             if unable to retrieve the component info.
	 */
	protected ComponentInfo getComponentInfo(final GeneralConfigBS generalConfig) throws ReadBSException {
		// A null configuration gives null instead of a lookup.
		ComponentInfo returnValue = null;

		if (generalConfig != null) {
			returnValue = generalConfig.getProductVersionData();
		}

		return returnValue;
	}
}

package com.melvetor.ren.reporting.extractor;

import com.melvetor.common.exception.ReadBSException;
import com.melvetor.ren.bs.config.GeneralConfigBS;
import com.melvetor.ren.common.value.config.ComponentInfo;
import com.melvetor.ren.domain.LabReport;
import com.melvetor.ren.domain.assay.Assay;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.reporting.extractor.query.CardDetailsReportQuery;

/**
 * Base class for Result Report Card Details extractors.
 */
public abstract class AbstractXMLCardDetailsReportExtractor extends AbstractXMLExtractor {

	/**
	 * The leading space and trailing '=' are part of the key handed to getValueOfAttribute for the
	 * lab report data.
	 */
	protected static final String RENAISSANCE_VERSION_ATTRIBUTE = " renaissanceVersion=";
	/**
	 * Placeholder used when no version can be determined.
	 */
	protected static final String UNKNOWN_VALUE = "???";

	@SuppressWarnings("rawtypes")
	@Override
	public Class getQueryClass() {
		return CardDetailsReportQuery.class;
	}

	/**
	 * @param assay
	 *            Object used to retrieve dilution type code.
	 * @return Dilution type for specified assay, if found; else <code>null</code>.
	 */
	protected String getDilutionMode(final Assay assay) {
		String returnValue = null;
		
		// Unlike the value object base class, this does no cassette check. The assay's dilution
		// type must not be null.
		if (assay != null) {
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
		ComponentInfo returnValue = null;

		if (generalConfig != null) {
			returnValue = generalConfig.getProductVersionData();
		}

		return returnValue;
	}
	
	

	/**
	 * Current product version for active isolates; otherwise the version stored in the last lab report,
	 * falling back to the isolate's creation version. Returns UNKNOWN_VALUE if none is found.
	 */
	protected String getRenaissanceVersion(final GeneralConfigBS generalConfig, final Isolate isolate) throws ReadBSException {
		String renaissanceVersion = null;

		// Fallback order: an active isolate uses the current product version. An inactive one uses
		// the last lab report's attribute, then the creation version. A null isolate or
		// configuration gives "???".
		if (isolate != null && generalConfig != null) {
			if (isolate.isActive()) {
				renaissanceVersion = generalConfig.getProductVersionData().getVersion();
			} else {
				final LabReport labReport = isolate.getLastLabReport();

				if (labReport != null) {
					renaissanceVersion = getValueOfAttribute(labReport.getData(), RENAISSANCE_VERSION_ATTRIBUTE);
				}

				// Covers both a missing lab report and a report without the version attribute.
				if (renaissanceVersion == null) {
					renaissanceVersion = isolate.getCreateVersion();
				}
			}
		}

		if (renaissanceVersion == null) {
			renaissanceVersion = UNKNOWN_VALUE;
		}

		return renaissanceVersion;
	}
}

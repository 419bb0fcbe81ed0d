/*
 * Registers format arguments for every key the footer builder can print, reading the name,
 * modified date and guidelines from the parameter set and, when present, from its basis. Basis
 * keys always receive an argument, empty strings when there is no basis, so each key has a value
 * whichever layout the builder chooses.
 */
package com.melvetor.ren.reporting.renderer.aes;

import com.melvetor.common.i18n.IDateTime;
import com.melvetor.ren.common.value.aes.AESParameterSet;
import com.melvetor.ren.common.value.reporting.AESDetailReportInfoIF;
import com.melvetor.ren.reporting.renderer.ReportTranslationContextIF;

import java.util.Date;

public class AESDetailReportFooterTranslationPreparer implements TranslationPreparerIF, AESDetailReportConstants {

	/**
	 * The parameter set is dereferenced without a check, so data.getParameterSet() must not be
	 * null.
	 */
	@Override public void prepareTranslation(ReportTranslationContextIF context, AESDetailReportInfoIF data) {
		context.addArguments(".aesParameterSetName", new Object[] { data.getParameterSet().getName() });
		context.addArguments(".aesParameterLastModified", new Object[] { getDateString(data.getParameterSet().getDateModified()) });
		context.addArguments(".micInterpretationGuildelineName", new Object[] { data.getParameterSet().getMicInterpretationGuideline() });
		context.addArguments(".theapeuticInterpretationGuildelineName", new Object[] { data.getParameterSet().getTherapeuticInterpretationGuideline() });
		String parameterSetBasis = "";
		String micGuidelineBasis = "";
		String therapeuticGuidelineBasis = "";
		AESParameterSet basis = data.getParameterSet().getBasedOn();
		if (basis != null) {
			parameterSetBasis = basis.getName();
			micGuidelineBasis = basis.getMicInterpretationGuideline();
			therapeuticGuidelineBasis = basis.getTherapeuticInterpretationGuideline();
		}

		context.addArguments(".aesParameterSetBasis", new Object[] { parameterSetBasis });
		context.addArguments(".micInterpretationGuidelineBasis", new Object[] { micGuidelineBasis });
		context.addArguments(".theapeuticInterpretationGuidelineBasis", new Object[] { therapeuticGuidelineBasis });

		// Page number arguments are the literal tokens {P} and {N}, not computed numbers.
		context.addArguments(".pageNumber", new Object[] { "{P}", "{N}" });
		context.addArguments(".renaissanceVersion", new Object[] { data.getProductVersion() });

	}

	/**
	 * A null date yields an empty string rather than reaching the localiser.
	 */
	protected String getDateString(final Date date) {
		String dateString = "";
		if (date != null) {
			dateString = IDateTime.localizeDTime(date);
		}
		return dateString;
	}

}

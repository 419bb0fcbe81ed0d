/*
 * Registers the arguments of the interpretation-change and infection-site-name patterns for each
 * corrected infection site of each correction that TestFilter.filterTests keeps. Each site adds
 * one argument set to each of the two keys, so both keys receive the same number of sets, in
 * correction order and then site order.
 */
package com.melvetor.ren.reporting.renderer.aes;

import com.melvetor.ren.aes.RenAesTherapeuticInterpretation;
import com.melvetor.ren.common.value.aes.InfectionSiteEnum;
import com.melvetor.ren.common.value.aes.InterpretationCorrection;
import com.melvetor.ren.common.value.reporting.AESDetailReportInfoIF;
import com.melvetor.ren.reporting.renderer.ReportTranslationContextIF;

/**
 * Prepare the arguments that will be used by the therapeutic interpretation
 * section.
 */
public class InterpretationCorrectionSectionTranslationPreparer
	implements TranslationPreparerIF, AESDetailReportConstants
{
	private TestFilterIF testFilter = new TestFilter();

	/** {@inheritDoc} */
	@Override
	public void prepareTranslation(ReportTranslationContextIF reportContext, AESDetailReportInfoIF aesDetail)
	{
		InterpretationCorrection[] allInterpretationCorrections = aesDetail.getCorrections();
		// This is the same filterTests call that InterpretationCorrectionSectionBuilder makes, so
		// corrections it drops get no arguments here either.
		InterpretationCorrection[] interpretationCorrections = testFilter.filterTests(allInterpretationCorrections);

		for ( int i = 0; i < interpretationCorrections.length; i++ )
		{
			InterpretationCorrection interpretationCorrection = interpretationCorrections[i];
			InfectionSiteEnum[] correctedSites = interpretationCorrection.getCorrectedSites();
			for ( int j = 0; j < correctedSites.length; j++ )
			{
				InfectionSiteEnum correctedSite = correctedSites[j];
				// The change is read per site: the MIC interpreter's category call for that site
				// is the "from" value and the AES result's category call is the "to" value.
				RenAesTherapeuticInterpretation correctedFrom = interpretationCorrection.getMicInterpreterResult().getCategoryCall()
						.getCategoryCall(correctedSite);
				RenAesTherapeuticInterpretation correctedTo = interpretationCorrection.getAesResult().getCategoryCall().getCategoryCall(correctedSite);
				Object[] interpretationChangeArguments =
				{ correctedFrom, correctedTo };
				reportContext.addArguments(".interpretationChangePattern", interpretationChangeArguments);

				// Choice index for the site-name pattern: 0 when the correction has a single
				// corrected site, 1 otherwise. For example, a correction with three corrected
				// sites passes 1 in each of its three argument sets.
				Integer acEnum = (correctedSites.length == 1) ? new Integer(0) : new Integer(1);
				Object[] micInfectionSiteNameArguments =
				{ interpretationCorrection.getDrug().getName(),
						acEnum,
						correctedSites[j] };
				reportContext.addArguments(".infectionSiteNamePattern", micInfectionSiteNameArguments);
			}
		}
	}
}

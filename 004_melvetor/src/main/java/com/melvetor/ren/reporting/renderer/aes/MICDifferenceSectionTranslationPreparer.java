/*
 * Registers the translation arguments that MICDifferencesTableModel later reads back by position.
 * It adds one .micFindingsPattern set per MIC discrepancy, then one .testChangePattern set per
 * test correction returned by TestFilter.extractTests. The model reads each key's formatted
 * strings with its own running index in array order, so the order of the addArguments calls here
 * must follow the order of the arrays the model is given.
 */
package com.melvetor.ren.reporting.renderer.aes;

import com.melvetor.ren.aes.RenAesMICDiscrepancyDirection;
import com.melvetor.ren.aes.RenAesTherapeuticInterpretation;
import com.melvetor.ren.common.value.aes.InfectionSiteEnum;
import com.melvetor.ren.common.value.aes.InterpretationCorrection;
import com.melvetor.ren.common.value.aes.MICPatternDiscrepancy;
import com.melvetor.ren.common.value.reporting.AESDetailReportInfoIF;
import com.melvetor.ren.reporting.renderer.ReportTranslationContextIF;

/**
 * Class to build the arguments used to display the MIC correction section.
 */
public class MICDifferenceSectionTranslationPreparer
	implements TranslationPreparerIF, AESDetailReportConstants
{
	private TestFilterIF testFilter = new TestFilter();

	/** {@inheritDoc} */
	@Override
	public void prepareTranslation(ReportTranslationContextIF reportContext, AESDetailReportInfoIF aesDetail)
	{
		prepareMICDifferences(reportContext, aesDetail);
		prepareTestDifferences(reportContext, aesDetail);
	}

	/**
	 * Prepare MIC differences.
	 * 
	 * @param reportContext
	 * @param aesDetail
	 */
	private void prepareMICDifferences(ReportTranslationContextIF reportContext, AESDetailReportInfoIF aesDetail)
	{
		MICPatternDiscrepancy[] differencies = aesDetail.getMICDiscrepancies();
		for ( int i = 0; i < differencies.length; i++ )
		{
			MICPatternDiscrepancy difference = differencies[i];
			// condEnum selects the pattern's choice: 1 when the dilution direction is ABOVE, 0 for
			// any other direction. For example, an ABOVE discrepancy of 2 dilutions gives the
			// arguments {"2", 1}.
			int condEnum = 0;
			if ( RenAesMICDiscrepancyDirection.ABOVE.equals(difference.getDilutionDirection()) )
			{
				// more than ...
				condEnum = 1;
			}
			String numberOfConcentrations = String.valueOf(difference.getNumberOfDilutions());
			Object[] arguments =
			{ numberOfConcentrations, new Integer(condEnum) };
			reportContext.addArguments(".micFindingsPattern", arguments);
		}
	}

	/**
	 * Prepare special tests for the report.
	 */
	private void prepareTestDifferences(ReportTranslationContextIF reportContext, AESDetailReportInfoIF aesDetail)
	{
		InterpretationCorrection[] allCorrections = aesDetail.getCorrections();
		InterpretationCorrection[] tests = testFilter.extractTests(allCorrections);

		for ( int j = 0; j < tests.length; j++ )
		{
			InterpretationCorrection test = tests[j];
			// A test correction must name exactly one corrected site, because only that site's
			// category calls are reported. A null site array, or one with several sites, throws
			// instead.
			if ( test.getCorrectedSites() == null || test.getCorrectedSites().length != 1 )
			{
				throw new IllegalStateException("Invalid infection site for ESBL/BL");
			}
			InfectionSiteEnum site = test.getCorrectedSites()[0];
			RenAesTherapeuticInterpretation correctedFrom = test.getMicInterpreterResult().getCategoryCall().getCategoryCall(site);
			RenAesTherapeuticInterpretation correctedTo = test.getAesResult().getCategoryCall().getCategoryCall(site);
			Object[] testArguments =
			{ correctedFrom, correctedTo };
			reportContext.addArguments(".testChangePattern", testArguments);
		}
	}
}

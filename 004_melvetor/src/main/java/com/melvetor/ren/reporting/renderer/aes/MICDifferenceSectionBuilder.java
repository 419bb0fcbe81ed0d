/*
 * Fills the MIC difference section of the report according to the AES confidence of the detail.
 * Inconsistent results get an empty section with the too-many-corrections text, and unexpertized
 * or unknown ones get a not-applicable text. Consistent or corrected results get a table, built by
 * MICDifferencesTableModel from the MIC discrepancies plus the test corrections picked by
 * TestFilter.extractTests. The table's strings come from the arguments that
 * MICDifferenceSectionTranslationPreparer registers from those same two sources.
 */
package com.melvetor.ren.reporting.renderer.aes;

import com.melvetor.ren.aes.RenAesConfidence;
import com.melvetor.ren.common.value.aes.InterpretationCorrection;
import com.melvetor.ren.common.value.reporting.AESDetailReportInfoIF;
import com.melvetor.ren.reporting.renderer.ReportTranslationContextIF;

import inetsoft.report.StyleSheet;

import org.dom4j.Element;

/**
 * Section builder for MIC differences section.
 */
public class MICDifferenceSectionBuilder
	extends AbstractAESReportSectionBuilder
{
	private TestFilterIF testFilter = new TestFilter();

	private static final String TAG = "MICDifference";

	/**
	 * Constructor
	 * 
	 * @param parent
	 *            the parent element
	 */
	public MICDifferenceSectionBuilder(Element parent)
	{
		super(parent, TAG);
	}

	/**
	 * Build the MIC difference section in the reporting object.
	 * 
	 * @param aesDetail
	 *            aes detail to read from
	 * @param report
	 *            the report to fill
	 * @param reportContext
	 *            source for translated strings
	 */
	@Override
	public void buildSection(AESDetailReportInfoIF aesDetail, StyleSheet report, ReportTranslationContextIF reportContext)
	{
		if ( RenAesConfidence.INCONSISTENT.equals(aesDetail.getAESConfidence()) )
		{
			addEmptySection(report, ".micDifferenceDetail", ".tooManyCorrections", reportContext);
		}
		else if ( RenAesConfidence.UNEXPERTIZED.equals(aesDetail.getAESConfidence()) )
		{
			addEmptySection(report, ".micDifferenceDetail", ".notApplicable", reportContext);
		}
		else if ( RenAesConfidence.CONSISTENT.equals(aesDetail.getAESConfidence()) )
		{
			addMICDifferences(aesDetail, report, reportContext);
		}
		else if ( RenAesConfidence.CORRECTED.equals(aesDetail.getAESConfidence()) )
		{
			addMICDifferences(aesDetail, report, reportContext);
		}
		else if ( RenAesConfidence.UNKNOWN.equals(aesDetail.getAESConfidence()) )
		{
			addEmptySection(report, ".micDifferenceDetail", ".notApplicable", reportContext);
		}
		else
		{
			// Any confidence not matched above ends here, including null, since each equals test
			// returns false for a null argument.
			throw new IllegalStateException("Illegal AES confidence: " + aesDetail.getAESConfidence());
		}
	}

	/**
	 * Add the MIC differences information to the report.
	 */
	private void addMICDifferences(AESDetailReportInfoIF aesDetail, StyleSheet report, ReportTranslationContextIF reportContext)
	{
		boolean hasDifferencies = aesDetail.getMICDiscrepancies().length != 0;
		boolean hasTestCorrection = testFilter.extractTests(aesDetail.getCorrections()).length != 0;
		// A table is built when either source has entries. For example, no discrepancies but one
		// test correction still gives a table with one data row below the header row; with
		// neither, the section shows the ".none" text.
		if (hasDifferencies || hasTestCorrection) {
			InterpretationCorrection[] tests = testFilter.extractTests(aesDetail.getCorrections());
			addTable(report, ".micDifferenceDetail", new MICDifferencesTableModel(reportContext, aesDetail.getMICDiscrepancies(), tests), reportContext);
		} else {
			addEmptySection(report, ".micDifferenceDetail", ".none", reportContext);
		}
	}
}

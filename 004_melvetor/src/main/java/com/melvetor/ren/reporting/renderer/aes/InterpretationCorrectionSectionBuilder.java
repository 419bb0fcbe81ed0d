package com.melvetor.ren.reporting.renderer.aes;

import com.melvetor.ren.common.value.aes.InterpretationCorrection;
import com.melvetor.ren.common.value.reporting.AESDetailReportInfoIF;
import com.melvetor.ren.reporting.renderer.ReportTranslationContextIF;

import inetsoft.report.StyleSheet;

import org.dom4j.Element;

/**
 * Interpretation correction section builder.
 */
public class InterpretationCorrectionSectionBuilder
	extends AbstractAESReportSectionBuilder
{
	private TestFilterIF testFilter = new TestFilter();

	private static final String TAG = "InterpretationCorrection";

	/**
	 * Constructor
	 * 
	 * @param parent
	 *            the parent element
	 */
	public InterpretationCorrectionSectionBuilder(Element parent)
	{
		super(parent, TAG);
	}

	/** {@inheritDoc} */
	@Override
	public void buildSection(AESDetailReportInfoIF aesDetail, StyleSheet report, ReportTranslationContextIF reportContext)
	{
		addCorrections(aesDetail, report, reportContext);
	}

	/**
	 * Add the corrections into the reporting object.
	 * 
	 * @param aesDetail
	 *            the aes detail to read from
	 * @param report
	 *            the reporting object to fill
	 */
	private void addCorrections(AESDetailReportInfoIF aesDetail, StyleSheet report, ReportTranslationContextIF reportContext)
	{
		// test corrections are not displayed here
		InterpretationCorrection[] allInterpretationCorrections = aesDetail.getCorrections();
		// Only non-test corrections count here; test corrections are listed in the MIC difference
		// section instead.
		InterpretationCorrection[] interpretationCorrections = testFilter.filterTests(allInterpretationCorrections);

		// An empty filtered array gives the '.none' section instead of a table. This includes the
		// case where every correction is a test.
		boolean hasCorrections = interpretationCorrections.length != 0;

		if (hasCorrections ) {
			addTable(report, ".therapeuticInterpretationDetail", new TherapeuticInterpretationsTableModel(reportContext, aesDetail.getCorrections()), reportContext);
		} else {
			addEmptySection(report, ".therapeuticInterpretationDetail", ".none", reportContext);
		}
	}
}

/*
 * Runs the header, interpretation correction, MIC difference, antibiotic deduction and footer
 * preparers in that fixed order. All of them receive the same context and data, so a single call
 * fills the arguments of every section these preparers cover.
 */
package com.melvetor.ren.reporting.renderer.aes;

import com.melvetor.ren.common.value.reporting.AESDetailReportInfoIF;
import com.melvetor.ren.reporting.renderer.ReportTranslationContextIF;

public class AESDetailReportTranslationPreparer implements TranslationPreparerIF{

	private TranslationPreparerIF headerPreparer = new AESDetailReportHeaderTranslationPreparer();
	
	private TranslationPreparerIF correctionPreparer = new InterpretationCorrectionSectionTranslationPreparer();
	
	private TranslationPreparerIF micDifferencePreparer = new MICDifferenceSectionTranslationPreparer();
	
	private TranslationPreparerIF deductionSectionPreparer = new AntibioticDeductionSectionTranslationPreparer();
	
	private TranslationPreparerIF footerPreparer = new AESDetailReportFooterTranslationPreparer();
	
	@Override
	public void prepareTranslation(ReportTranslationContextIF context,
			AESDetailReportInfoIF data) {
		headerPreparer.prepareTranslation(context, data);
		correctionPreparer.prepareTranslation(context, data);
		micDifferencePreparer.prepareTranslation(context, data);
		deductionSectionPreparer.prepareTranslation(context, data);
		footerPreparer.prepareTranslation(context, data);

	}
}

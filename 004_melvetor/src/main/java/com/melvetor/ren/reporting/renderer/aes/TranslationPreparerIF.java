package com.melvetor.ren.reporting.renderer.aes;

import com.melvetor.ren.common.value.reporting.AESDetailReportInfoIF;
import com.melvetor.ren.reporting.renderer.ReportTranslationContextIF;

/**
 * Extracts important data from the report info and saves 
 * it in the translation context
 */
public interface TranslationPreparerIF {

	/**
	 * Implementations write into the given context, so this must run before anything reads those
	 * values from it.
	 */
	public void prepareTranslation(ReportTranslationContextIF context, AESDetailReportInfoIF reportInfo);
	
}

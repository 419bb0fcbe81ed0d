/*
 * Contract for one report section: read the AES data, write to the style sheet, and look up
 * localized text through the context.
 */
package com.melvetor.ren.reporting.renderer.aes;

import com.melvetor.ren.common.value.reporting.AESDetailReportInfoIF;
import com.melvetor.ren.reporting.renderer.ReportTranslationContextIF;

import inetsoft.report.StyleSheet;

public interface AESDetailReportSectionBuilderIF {

    void buildSection(AESDetailReportInfoIF aesData,  StyleSheet report, ReportTranslationContextIF context);
}

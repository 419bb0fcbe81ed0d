/*
 * Writes the antibiotic deduction section, with the content chosen by the data's AES confidence.
 * Inconsistent and unknown confidence give a not-applicable notice. Unexpertized, consistent and
 * corrected confidence list the deduced drugs as a table, or give a none notice when there are
 * none. Any other confidence value, null included, raises an IllegalStateException.
 */
package com.melvetor.ren.reporting.renderer.aes;

import com.melvetor.ren.aes.RenAesConfidence;
import com.melvetor.ren.common.value.reporting.AESDetailReportInfoIF;
import com.melvetor.ren.reporting.renderer.ReportTranslationContextIF;

import inetsoft.report.StyleSheet;

import org.dom4j.Element;

public class AntibioticDeductionSectionBuilder extends AbstractAESReportSectionBuilder {

    private static final String TAG = "AntibioticDeduction";

    /**
     * Registers the section's XML element under the given parent at construction, before any data
     * is seen.
     */
    public AntibioticDeductionSectionBuilder(Element parent) {
        super(parent, TAG);

    }

    @Override
    public void buildSection(AESDetailReportInfoIF aesDetail, StyleSheet report, ReportTranslationContextIF context) {

        // Each comparison calls equals on a constant, so a null confidence matches no branch and
        // reaches the exception at the end.
        if (RenAesConfidence.INCONSISTENT.equals(aesDetail.getAESConfidence())) {
            addEmptySection(report, ".antibioticDeductionDetail",
                            ".notApplicable", context);
        } else if (RenAesConfidence.UNEXPERTIZED.equals(aesDetail.getAESConfidence())) {
            addDeductionDetails(aesDetail, report, context);
        } else if (RenAesConfidence.CONSISTENT.equals(aesDetail.getAESConfidence())
                   || RenAesConfidence.CORRECTED.equals(aesDetail.getAESConfidence())) {
            addDeductionDetails(aesDetail, report, context);
        } else if(RenAesConfidence.UNKNOWN.equals(aesDetail.getAESConfidence())){
        	this.addEmptySection(report, ".antibioticDeductionDetail", ".notApplicable", context);
        }
        else {
            throw new IllegalStateException("Illegal AES confidence: " + aesDetail.getAESConfidence());
        }
    }

    /**
     * A table is added only for a non-null, non-empty deduced drug array; a null or empty array
     * falls back to the .none message under the same title.
     */
    private void addDeductionDetails(AESDetailReportInfoIF aesDetail, StyleSheet report,
                                     ReportTranslationContextIF context) {
        boolean hasDeductions = false;

        if (aesDetail != null && aesDetail.getDeducedDrugInfos() != null) {
            hasDeductions = aesDetail.getDeducedDrugInfos().length != 0;
        }

        if (hasDeductions) {
            addTable(report, ".antibioticDeductionDetail", new AntibioticDeductionsTableModel(context,
                                                                                                           aesDetail
                                                                                                                   .getDeducedDrugInfos()),
                     context);
        } else {
            addEmptySection(report, ".antibioticDeductionDetail", ".none",
                            context);
        }
    }

}

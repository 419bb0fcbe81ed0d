/*
 * Adapts an AESDeducedDrugResultInfo to DrugResultIF for one row. Drug data comes from its
 * DrugInfo, the category call and the possible interpretations from its drug result, and the
 * status from the AST test passed to the parent class. The constructor fixes reporting and the
 * starting interpretation through the parent's setters, and the remaining getters are computed on
 * each call. MIC, analysis message and screen are constant empty values.
 */
package com.melvetor.ren.common.valueadapter.drug;

import com.melvetor.ren.aes.RenAesTherapeuticInterpretation;
import com.melvetor.ren.common.enums.ast.ASTDrugAnalysisMessageEnum;
import com.melvetor.ren.common.enums.ast.DrugScreenAnalysisMessageEnum;
import com.melvetor.ren.common.enums.isolate.DrugStatusEnum;
import com.melvetor.ren.common.enums.isolate.TestStatusEnum;
import com.melvetor.ren.common.value.aes.AESCategoryCall;
import com.melvetor.ren.common.value.aes.AESDeducedDrugResultInfo;
import com.melvetor.ren.common.value.aes.DrugInfo;
import com.melvetor.ren.common.value.aes.InfectionSiteEnum;
import com.melvetor.ren.common.value.aes.RelationshipValueEnum;
import com.melvetor.ren.common.value.isolate.ASTTestInfo;

/**
 * A drug AES deduced from the tested ones, for one infection site. It has no MIC; its status
 * follows the status of the test (final, terminated, else preliminary).
 */
public class DeducedDrugResultAdapter extends AbstractDrugResultAdapter {

    private static final long serialVersionUID = 1L;

    private final AESDeducedDrugResultInfo deducedResult;
    /**
     * How many sites AES gave a call for; above one, every row of this drug, the parent row
     * included, reports several sites.
     */
    private final int siteCount;

    /**
     * @param testInfo the AST test the drug was deduced for
     * @param deducedResult the deduced drug
     * @param infectionSite the infection site of this result, or null when AES gave none or for
     *            the parent row of a drug with several sites
     * @param siteCount the number of infection sites AES gave a call for
     */
    public DeducedDrugResultAdapter(ASTTestInfo testInfo, AESDeducedDrugResultInfo deducedResult, InfectionSiteEnum infectionSite,
            int siteCount) {
        super(testInfo, infectionSite);
        this.deducedResult = deducedResult;
        this.siteCount = siteCount;
        // Reporting starts from the drug's disable flag, and the interpretation from AES's call
        // for this site. The parent row (null site) and a result without a category call start
        // with no interpretation.
        setReportingDisabled(getDrugInfo().getDisableForReporting());
        AESCategoryCall call = getAESCall();
        setInterpretation(call != null && infectionSite != null ? call.getCategoryCall(infectionSite) : null);
    }

    private DrugInfo getDrugInfo() {
        return deducedResult.getDrugInfo();
    }

    private AESCategoryCall getAESCall() {
        // Null when AES gave no drug result; both callers here check for null before using the
        // call.
        return deducedResult.getDrugResult() == null ? null : deducedResult.getDrugResult().getCategoryCall();
    }

    public String getDrugKey() {
        String key = getDrugInfo().getDrugKey();
        // Falls back to the drug code when DrugInfo has no key.
        return key == null ? getDrugCode() : key;
    }

    public String getDrugCode() {
        return getDrugInfo().getDrugCode();
    }

    public String getDrugName() {
        return getDrugInfo().getName();
    }

    public String getDrugFamily() {
        return getDrugInfo().getFamily();
    }

    public String getDrugSubFamily() {
        return getDrugInfo().getSubFamily();
    }

    public boolean isDisabledWithComment() {
        return getDrugInfo().isDisabledWithComment();
    }

    public int getSortingCode() {
        return deducedResult.getSortCode();
    }

    public DrugStatusEnum getDrugStatus() {
        // Follows the test: a FINAL test gives FINAL, a TERMINATED test gives TERMINATED, and any
        // other status, null included, gives PRELIMINARY.
        TestStatusEnum testStatus = testInfo.getTestStatus();
        if (TestStatusEnum.FINAL.equals(testStatus)) {
            return DrugStatusEnum.FINAL;
        }
        if (TestStatusEnum.TERMINATED.equals(testStatus)) {
            return DrugStatusEnum.TERMINATED;
        }
        return DrugStatusEnum.PRELIMINARY;
    }

    public ASTDrugAnalysisMessageEnum getDrugStatusInfo() {
        // Deduced drugs carry no analysis message or screen result, so ASTDrugMessageFilter always
        // rejects them.
        return ASTDrugAnalysisMessageEnum.AST_DRUG_NONE;
    }

    public DrugScreenAnalysisMessageEnum getDrugScreen() {
        return DrugScreenAnalysisMessageEnum.DRUG_SCREEN_NONE;
    }

    /** A deduced drug has no MIC, so no relationship either (null). */
    public RelationshipValueEnum getMicRelationship() {
        return null;
    }

    public String getMicValue() {
        return "";
    }

    public InfectionSiteEnum getCurrentInfectionSite() {
        return infectionSite;
    }

    public boolean hasMultiInfectionSites() {
        return siteCount > 1;
    }

    public RenAesTherapeuticInterpretation[] getPossibleInterpretations() {
        // Never returns null: a missing drug result or list gives an empty array, which makes
        // isInterpretationChangeable false.
        RenAesTherapeuticInterpretation[] possible = null;
        if (deducedResult.getDrugResult() != null) {
            possible = deducedResult.getDrugResult().getPossibleInterpretations();
        }
        return possible == null ? new RenAesTherapeuticInterpretation[0] : possible;
    }

    @Override
    public boolean isDeduced() {
        return true;
    }

    @Override
    public boolean isInterpretationChangedByUser() {
        // Only a site row can be user-corrected; the parent row always answers false.
        AESCategoryCall call = getAESCall();
        return call != null && infectionSite != null && call.isUserCorrected(infectionSite);
    }
}

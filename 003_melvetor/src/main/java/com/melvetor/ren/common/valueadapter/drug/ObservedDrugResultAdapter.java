/*
 * Adapts one tested drug, for one infection site, into a displayable drug result. It holds the AST
 * analysis result and the optional AES result, and reads every value through them. The constructor
 * fixes the reporting flag and the interpretation once. After that, the getters forward to the
 * drug info, the AST result or the AES rules. When AES data is missing, they fall back to AST
 * values, empty arrays or false.
 */
package com.melvetor.ren.common.valueadapter.drug;

import com.melvetor.ren.aes.RenAesTherapeuticInterpretation;
import com.melvetor.ren.common.enums.ast.ASTDrugAnalysisMessageEnum;
import com.melvetor.ren.common.enums.ast.DrugScreenAnalysisMessageEnum;
import com.melvetor.ren.common.enums.isolate.DrugStatusEnum;
import com.melvetor.ren.common.value.aes.AESCategoryCall;
import com.melvetor.ren.common.value.aes.AESDrugResultInfo;
import com.melvetor.ren.common.value.aes.AESRuleEnum;
import com.melvetor.ren.common.value.aes.AESRules;
import com.melvetor.ren.common.value.aes.DrugInfo;
import com.melvetor.ren.common.value.aes.InfectionSiteEnum;
import com.melvetor.ren.common.value.aes.Phenotype;
import com.melvetor.ren.common.value.aes.RelationshipValueEnum;
import com.melvetor.ren.common.value.isolate.ASTDrugResultInfo;
import com.melvetor.ren.common.value.isolate.ASTTestInfo;

/**
 * A drug the AST card tested, for one infection site: the AST analysis result joined with what AES
 * made of it (when the isolate was expertized). Without AES data the interpretation is the AST
 * category call. The parent row of a drug with several sites has no site and no interpretation.
 */
public class ObservedDrugResultAdapter extends AbstractDrugResultAdapter {

    private static final long serialVersionUID = 1L;

    /**
     * Must not be null, because the constructor and every drug getter dereference it at once.
     */
    private final ASTDrugResultInfo astResult;
    /**
     * May be null when the isolate was not expertized, and every reader checks for that before
     * use.
     */
    private final AESDrugResultInfo aesResult;
    /**
     * The number of sites that have an AES call. Above 1, the drug shows as a parent row with no
     * site plus one row per site.
     */
    private final int siteCount;

    /**
     * @param testInfo the AST test of the drug
     * @param astResult the AST analysis result of the drug
     * @param aesResult the AES result of the drug, or null
     * @param infectionSite the infection site of this result, or null when AES gave none or for
     *            the parent row of a drug with several sites
     * @param siteCount the number of infection sites AES gave a call for
     */
    public ObservedDrugResultAdapter(ASTTestInfo testInfo, ASTDrugResultInfo astResult, AESDrugResultInfo aesResult,
            InfectionSiteEnum infectionSite, int siteCount) {
        // Both unexpertized flags are false whenever there is no AES result.
        super(testInfo, infectionSite, aesResult != null && aesResult.isUnexpertizedDueToNoBreakpoints(),
                aesResult != null && aesResult.isUnexpertizedDueToMissingRequiredTest());
        this.astResult = astResult;
        this.aesResult = aesResult;
        this.siteCount = siteCount;
        setReportingDisabled(astResult.isDisableForReporting());
        RenAesTherapeuticInterpretation call = null;
        AESCategoryCall aesCall = getAESCall();
        // The AES call for this site is tried first. With no site or no AES call, this step is
        // skipped.
        if (aesCall != null && infectionSite != null) {
            call = aesCall.getCategoryCall(infectionSite);
        }
        // Falls back to the AST category call, except for the parent row (no site, several sites),
        // which keeps a null interpretation. Example: site null and siteCount 1 gives the AST
        // call, while site null and siteCount 2 gives null. A site that the AES call lacks also
        // gets the AST call.
        if (call == null && !(infectionSite == null && siteCount > 1)) {
            call = astResult.getCatASTCall();
        }
        setInterpretation(call);
    }

    /**
     * Every drug-describing getter goes through the AST result's drug, so none of them depend on
     * AES data.
     */
    private DrugInfo getDrugInfo() {
        return astResult.getResultDrug().getDrugInfo();
    }

    /**
     * Returns null when there is no AES result or it holds no drug result, so callers need only
     * one null check.
     */
    private AESCategoryCall getAESCall() {
        if (aesResult == null || aesResult.getDrugResult() == null) {
            return null;
        }
        return aesResult.getDrugResult().getCategoryCall();
    }

    /**
     * False when there is no AES result or it carries no rule set.
     */
    private boolean hasAESRule(AESRuleEnum rule) {
        AESRules rules = aesResult == null ? null : aesResult.getDrugRule();
        return rules != null && rules.hasRule(rule);
    }

    /**
     * Falls back to the drug code when the drug info has no key.
     */
    public String getDrugKey() {
        String key = getDrugInfo().getDrugKey();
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
        // The AES sort code wins whenever an AES result exists. Otherwise the AST drug's own sort
        // code orders the row.
        return aesResult != null ? aesResult.getSortCode() : astResult.getResultDrug().getSortCode();
    }

    public DrugStatusEnum getDrugStatus() {
        return astResult.getStatus();
    }

    public ASTDrugAnalysisMessageEnum getDrugStatusInfo() {
        return astResult.getDrugStatusInfo();
    }

    public DrugScreenAnalysisMessageEnum getDrugScreen() {
        return astResult.getDrugScreen();
    }

    public RelationshipValueEnum getMicRelationship() {
        return astResult.getRelationshipValue();
    }

    public String getMicValue() {
        // The inherited micFormatter does the formatting, and it is given the status as well as
        // the raw MIC.
        return micFormatter.formatMIC(astResult.getStatus(), astResult.getMic());
    }

    public InfectionSiteEnum getCurrentInfectionSite() {
        return infectionSite;
    }

    public boolean hasMultiInfectionSites() {
        return siteCount > 1;
    }

    /**
     * Never returns null. An empty array stands for no AES alternatives, so callers can loop
     * without a check.
     */
    public RenAesTherapeuticInterpretation[] getPossibleInterpretations() {
        RenAesTherapeuticInterpretation[] possible = null;
        if (aesResult != null && aesResult.getDrugResult() != null) {
            possible = aesResult.getDrugResult().getPossibleInterpretations();
        }
        return possible == null ? new RenAesTherapeuticInterpretation[0] : possible;
    }

    @Override
    public Phenotype[] getRecognizedPhenotypes() {
        // Returns the same kind of empty array when AES gave no phenotypes or there is no AES
        // result.
        Phenotype[] phenotypes = aesResult == null ? null : aesResult.getPhenotypes();
        return phenotypes == null ? new Phenotype[0] : phenotypes;
    }

    @Override
    public boolean hasMultiplePhenotypes() {
        // Counts the never-null array, so no AES result means false.
        return getRecognizedPhenotypes().length > 1;
    }

    @Override
    public boolean hasMicPatternDiscrepancy() {
        return hasAESRule(AESRuleEnum.MIC_PATTERN_DISCREPANCY);
    }

    @Override
    public boolean hasUndefinedMicRange() {
        return hasAESRule(AESRuleEnum.UNDEFINED_MIC_INTERPRETATION_RANGE);
    }

    @Override
    public boolean hasInterpretationCorrection() {
        AESRules rules = aesResult == null ? null : aesResult.getDrugRule();
        // Only a row with a site can report a correction, so the parent row always answers false.
        return rules != null && infectionSite != null && rules.isInterpretationChanged(infectionSite);
    }

    @Override
    public boolean isInterpretationChangedByUser() {
        AESCategoryCall aesCall = getAESCall();
        // Needs both an AES call and a site. A user correction is read per site, as the
        // interpretation is.
        return aesCall != null && infectionSite != null && aesCall.isUserCorrected(infectionSite);
    }
}

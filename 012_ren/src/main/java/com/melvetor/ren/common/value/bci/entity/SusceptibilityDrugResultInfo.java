/*
 * Holds one antibiotic's susceptibility result: the drug, preliminary and final results, several
 * flags, a status, and the MIC in raw, signed and formatted forms. The micSuppressed flag gates
 * every "ToSend" getter, which returns null while the flag is set but leaves the stored value
 * untouched, so clearing the flag brings the values back. isInterpretation compares the final
 * result string with an interpretation's LIS value.
 */
package com.melvetor.ren.common.value.bci.entity;

import com.melvetor.ren.common.enums.isolate.DrugStatusEnum;

public class SusceptibilityDrugResultInfo extends EntityInfo {

    private static final long serialVersionUID = 1L;


    private String finalFormattedMIC;
    private String finalResult;
    private AntibioticInfo drug;
    private boolean deducedDrugFlag;
    private boolean carSuppressionIndicator;
    private boolean disabledWithCommentFlag;
    private boolean isTest;
    private String finalMICValue;
    /**
     * Only the ToSend getters read micValue and micSign; with micValue "8", micSign "<=" and
     * micSuppressed false they return "8" and "<=", and with micSuppressed true both return null.
     */
    private String micValue;
    private String micSign;
    private boolean micSuppressed;
    private String preliminaryResult;
    private DrugStatusEnum drugStatus;
    private String finalMICSign;

    public SusceptibilityDrugResultInfo() {
    }

    /**
     * Unlike getFinalFormattedMICToSend, this ignores micSuppressed and always returns the stored
     * string.
     */
    public String getFinalFormattedMIC() {
        return finalFormattedMIC;
    }

    public void setFinalFormattedMIC(String finalFormattedMIC) {
        this.finalFormattedMIC = finalFormattedMIC;
    }

    public String getFinalResult() {
        return finalResult;
    }

    public void setFinalResult(String finalResult) {
        this.finalResult = finalResult;
    }

    public AntibioticInfo getDrug() {
        return drug;
    }

    public void setDrug(AntibioticInfo drug) {
        this.drug = drug;
    }

    public boolean getDeducedDrugFlag() {
        return deducedDrugFlag;
    }

    public void setDeducedDrugFlag(boolean deducedDrugFlag) {
        this.deducedDrugFlag = deducedDrugFlag;
    }

    public boolean getCarSuppressionIndicator() {
        return carSuppressionIndicator;
    }

    public void setCarSuppressionIndicator(boolean carSuppressionIndicator) {
        this.carSuppressionIndicator = carSuppressionIndicator;
    }

    public boolean getDisabledWithCommentFlag() {
        return disabledWithCommentFlag;
    }

    public void setDisabledWithCommentFlag(boolean disabledWithCommentFlag) {
        this.disabledWithCommentFlag = disabledWithCommentFlag;
    }

    public boolean getIsTest() {
        return isTest;
    }

    public void setIsTest(boolean isTest) {
        this.isTest = isTest;
    }

    /**
     * Ignores micSuppressed; getRawMicValueToSend is the gated form of the same field.
     */
    public String getFinalMICValue() {
        return finalMICValue;
    }

    public void setFinalMICValue(String finalMICValue) {
        this.finalMICValue = finalMICValue;
    }

    /** The MIC value to send: none when the MIC is suppressed. */
    public String getMicValueToSend() {
        return micSuppressed ? null : micValue;
    }

    public void setMicValue(String micValue) {
        this.micValue = micValue;
    }

    /** The MIC sign to send: none when the MIC is suppressed. */
    public String getMicSignToSend() {
        return micSuppressed ? null : micSign;
    }

    public void setMicSign(String micSign) {
        this.micSign = micSign;
    }

    /**
     * Suppression is only this flag; setting it clears no MIC field, so the order of
     * setMicSuppressed and the MIC setters does not matter.
     */
    public boolean getMicSuppressed() {
        return micSuppressed;
    }

    public void setMicSuppressed(boolean micSuppressed) {
        this.micSuppressed = micSuppressed;
    }

    public String getPreliminaryResult() {
        return preliminaryResult;
    }

    public void setPreliminaryResult(String preliminaryResult) {
        this.preliminaryResult = preliminaryResult;
    }

    /** The formatted MIC (sign and value) to send: none when the MIC is suppressed. */
    public String getFinalFormattedMICToSend() {
        return micSuppressed ? null : finalFormattedMIC;
    }

    /** The raw (unformatted) MIC value to send: none when the MIC is suppressed. */
    public String getRawMicValueToSend() {
        return micSuppressed ? null : finalMICValue;
    }

    public DrugStatusEnum getDrugStatus() {
        return drugStatus;
    }

    public void setDrugStatus(DrugStatusEnum drugStatus) {
        this.drugStatus = drugStatus;
    }

    /**
     * Returned as stored, whatever micSuppressed says.
     */
    public String getFinalMICSign() {
        return finalMICSign;
    }

    public void setFinalMICSign(String finalMICSign) {
        this.finalMICSign = finalMICSign;
    }

    /** True when the final result sent is the LIS value of the interpretation. */
    public boolean isInterpretation(RenAesTherapeuticInterpretationForLIS interpretation) {
        // True only when both are non-null and the strings match exactly; because LIS values
        // repeat, a final result of "S" matches both SUSCEPTIBLE and SYNERGY_SUSCEPTIBLE, and a
        // null final result matches nothing, not even NONE, whose LIS value is "".
        return interpretation != null && finalResult != null && finalResult.equals(interpretation.getLISValue());
    }

    @Override
    public void accept(BciEntityVisitor visitor) {
        visitor.visit(this);
    }
}

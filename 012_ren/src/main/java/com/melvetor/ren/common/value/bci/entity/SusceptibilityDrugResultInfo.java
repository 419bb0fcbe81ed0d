package com.melvetor.ren.common.value.bci.entity;

import com.melvetor.ren.common.enums.isolate.DrugStatusEnum;

public class SusceptibilityDrugResultInfo extends EntityInfo {

    private static final long serialVersionUID = 1L;

    private String finalFormattedMic;

    private String finalFormattedMIC;
    private String finalResult;
    private AntibioticInfo drug;
    private boolean deducedDrugFlag;
    private boolean carSuppressionIndicator;
    private boolean disabledWithCommentFlag;
    private boolean isTest;
    private String finalMICValue;
    private String micValueToSend;
    private String micSignToSend;
    private boolean micSuppressed;
    private String preliminaryResult;
    private Object finalFormattedMICToSend;
    private String rawMicValueToSend;
    private DrugStatusEnum drugStatus;
    private String finalMICSign;

    public SusceptibilityDrugResultInfo() {
    }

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

    public String getFinalMICValue() {
        return finalMICValue;
    }

    public void setFinalMICValue(String finalMICValue) {
        this.finalMICValue = finalMICValue;
    }

    public String getMicValueToSend() {
        return micValueToSend;
    }

    public void setMicValue(String micValueToSend) {
        this.micValueToSend = micValueToSend;
    }

    public String getMicSignToSend() {
        return micSignToSend;
    }

    public void setMicSign(String micSignToSend) {
        this.micSignToSend = micSignToSend;
    }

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

    public Object getFinalFormattedMICToSend() {
        return finalFormattedMICToSend;
    }

    public void setFinalFormattedMICToSend(Object finalFormattedMICToSend) {
        this.finalFormattedMICToSend = finalFormattedMICToSend;
    }

    public String getRawMicValueToSend() {
        return rawMicValueToSend;
    }

    public void setRawMicValueToSend(String rawMicValueToSend) {
        this.rawMicValueToSend = rawMicValueToSend;
    }

    public DrugStatusEnum getDrugStatus() {
        return drugStatus;
    }

    public void setDrugStatus(DrugStatusEnum drugStatus) {
        this.drugStatus = drugStatus;
    }

    public String getFinalMICSign() {
        return finalMICSign;
    }

    public void setFinalMICSign(String finalMICSign) {
        this.finalMICSign = finalMICSign;
    }

    public boolean isInterpretation(Object arg0) {
        throw new UnsupportedOperationException(); // MANUAL
    }

    public String getFinalFormattedMic() {
        return finalFormattedMic;
    }

    public void setFinalFormattedMic(String finalFormattedMic) {
        this.finalFormattedMic = finalFormattedMic;
    }

    @Override
    public void accept(BciEntityVisitor visitor) {
        visitor.visit(this);
    }
}

package com.melvetor.ren.common.value.bci;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.common.enums.bci.CaseEnum;

public class BciUploadParamsInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private boolean autoTransfer;
    private boolean sendSuppressedDrugs;
    private boolean sendSuppressedTests;
    private boolean sendDeducedDrugs;
    private boolean sendSuppressedMIC;
    private boolean sendPrelimResults;
    private boolean sendDisabledWithCommentDrugs;
    private boolean sendDrugForIEInterp;
    private boolean sendDrugForDashInterp;
    private boolean sendingToObserva;
    private boolean bciUploadEnabled;
    private Object fieldLength;
    private Object fieldCase;
    private Object dateFormat;
    private Object labIdMinLength;
    private BciFieldConfigurationInfo[] fields;
    private CaseEnum caseOfData;
    private Object uploadDateFormat;
    private boolean viewPrelimEnabled;
    private int minimumLabIDWidth;

    public BciUploadParamsInfo(Object fieldLength, CaseEnum caseOfData, Object uploadDateFormat, boolean autoTransfer, boolean sendDeducedDrugs, boolean sendSuppressedDrugs, boolean sendSuppressedTests, boolean sendSuppressedMIC, boolean sendDisabledWithCommentDrugs, boolean sendDrugForIEInterp, boolean sendDrugForDashInterp, boolean sendPrelimResults, boolean viewPrelimEnabled, boolean sendingToObserva, boolean bciUploadEnabled, boolean arg15, int minimumLabIDWidth, BciFieldConfigurationInfo[] fields) {
        this.fieldLength = fieldLength;
        this.caseOfData = caseOfData;
        this.uploadDateFormat = uploadDateFormat;
        this.autoTransfer = autoTransfer;
        this.sendDeducedDrugs = sendDeducedDrugs;
        this.sendSuppressedDrugs = sendSuppressedDrugs;
        this.sendSuppressedTests = sendSuppressedTests;
        this.sendSuppressedMIC = sendSuppressedMIC;
        this.sendDisabledWithCommentDrugs = sendDisabledWithCommentDrugs;
        this.sendDrugForIEInterp = sendDrugForIEInterp;
        this.sendDrugForDashInterp = sendDrugForDashInterp;
        this.sendPrelimResults = sendPrelimResults;
        this.viewPrelimEnabled = viewPrelimEnabled;
        this.sendingToObserva = sendingToObserva;
        this.bciUploadEnabled = bciUploadEnabled;
        this.minimumLabIDWidth = minimumLabIDWidth;
        this.fields = fields;
        // UNUSED arg15
    }

    public boolean isAutoTransfer() {
        return autoTransfer;
    }

    public boolean isSendSuppressedDrugs() {
        return sendSuppressedDrugs;
    }

    public boolean isSendSuppressedTests() {
        return sendSuppressedTests;
    }

    public boolean isSendDeducedDrugs() {
        return sendDeducedDrugs;
    }

    public boolean isSendSuppressedMIC() {
        return sendSuppressedMIC;
    }

    public boolean isSendPrelimResults() {
        return sendPrelimResults;
    }

    public boolean isSendDisabledWithCommentDrugs() {
        return sendDisabledWithCommentDrugs;
    }

    public boolean isSendDrugForIEInterp() {
        return sendDrugForIEInterp;
    }

    public boolean isSendDrugForDashInterp() {
        return sendDrugForDashInterp;
    }

    public boolean isSendingToObserva() {
        return sendingToObserva;
    }

    public boolean isBciUploadEnabled() {
        return bciUploadEnabled;
    }

    public Object getFieldLength() {
        return fieldLength;
    }

    public Object getFieldCase() {
        return fieldCase;
    }

    public void setFieldCase(Object fieldCase) {
        this.fieldCase = fieldCase;
    }

    public Object getDateFormat() {
        return dateFormat;
    }

    public void setDateFormat(Object dateFormat) {
        this.dateFormat = dateFormat;
    }

    public Object getLabIdMinLength() {
        return labIdMinLength;
    }

    public void setLabIdMinLength(Object labIdMinLength) {
        this.labIdMinLength = labIdMinLength;
    }

    public BciFieldConfigurationInfo[] getFields() {
        return fields;
    }
}

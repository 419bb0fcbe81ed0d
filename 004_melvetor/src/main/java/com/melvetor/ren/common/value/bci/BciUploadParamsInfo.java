/*
 * Gathers every upload setting of a BCI link into one object built by a single constructor and
 * then read through getters. The constructor takes eighteen positional arguments, twelve of them
 * booleans in a row, so a caller that swaps two adjacent flags still compiles but sends different
 * data; callers must match the order of the parameter list exactly.
 */
package com.melvetor.ren.common.value.bci;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.common.enums.bci.CaseEnum;
import com.melvetor.ren.common.enums.bci.DateFormatEnum;
import com.melvetor.ren.common.enums.bci.FieldLengthEnum;

/**
 * The upload (results to host) settings of a BCI link: field length, case and date format of the
 * data, what is sent, the minimum lab id width, and the fields sent.
 */
public class BciUploadParamsInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private FieldLengthEnum fieldLength;
    private CaseEnum caseOfData;
    private DateFormatEnum uploadDateFormat;
    private boolean autoTransfer;
    private boolean sendDeducedDrugs;
    private boolean sendSuppressedDrugs;
    private boolean sendSuppressedTests;
    private boolean sendSuppressedMIC;
    private boolean sendDisabledWithCommentDrugs;
    private boolean sendDrugForIEInterp;
    private boolean sendDrugForDashInterp;
    private boolean sendPrelimResults;
    /**
     * viewPrelimEnabled and linkSendableToObserva are stored but have no getters in this class.
     */
    private boolean viewPrelimEnabled;
    private boolean sendingToObserva;
    private boolean bciUploadEnabled;
    private boolean linkSendableToObserva;
    /**
     * A width of 0 or less is stored as given; nothing here checks the range.
     */
    private int minimumLabIDWidth;
    private BciFieldConfigurationInfo[] fields;

    /**
     * Every argument is stored as given, with no null checks and no copy of the fields array.
     */
    public BciUploadParamsInfo(FieldLengthEnum fieldLength, CaseEnum caseOfData, DateFormatEnum uploadDateFormat, boolean autoTransfer, boolean sendDeducedDrugs, boolean sendSuppressedDrugs, boolean sendSuppressedTests, boolean sendSuppressedMIC, boolean sendDisabledWithCommentDrugs, boolean sendDrugForIEInterp, boolean sendDrugForDashInterp, boolean sendPrelimResults, boolean viewPrelimEnabled, boolean sendingToObserva, boolean bciUploadEnabled, boolean linkSendableToObserva, int minimumLabIDWidth, BciFieldConfigurationInfo[] fields) {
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
        this.linkSendableToObserva = linkSendableToObserva;
        this.minimumLabIDWidth = minimumLabIDWidth;
        this.fields = fields;
    }

    public FieldLengthEnum getFieldLength() {
        return fieldLength;
    }

    /**
     * Getter and field names differ here: getFieldCase returns caseOfData, and getDateFormat below
     * returns uploadDateFormat.
     */
    public CaseEnum getFieldCase() {
        return caseOfData;
    }

    public DateFormatEnum getDateFormat() {
        return uploadDateFormat;
    }

    /**
     * Returns minimumLabIDWidth under a different name.
     */
    public int getLabIdMinLength() {
        return minimumLabIDWidth;
    }

    public boolean isAutoTransfer() {
        return autoTransfer;
    }

    public boolean isSendDeducedDrugs() {
        return sendDeducedDrugs;
    }

    public boolean isSendSuppressedDrugs() {
        return sendSuppressedDrugs;
    }

    public boolean isSendSuppressedTests() {
        return sendSuppressedTests;
    }

    public boolean isSendSuppressedMIC() {
        return sendSuppressedMIC;
    }

    public boolean isSendDisabledWithCommentDrugs() {
        return sendDisabledWithCommentDrugs;
    }

    /**
     * The IE and dash interpretation flags are independent; each is read on its own.
     */
    public boolean isSendDrugForIEInterp() {
        return sendDrugForIEInterp;
    }

    public boolean isSendDrugForDashInterp() {
        return sendDrugForDashInterp;
    }

    public boolean isSendPrelimResults() {
        return sendPrelimResults;
    }

    /**
     * Returns the link's sendingToObserva setting, which is separate from the stored
     * linkSendableToObserva value.
     */
    public boolean isSendingToObserva() {
        return sendingToObserva;
    }

    public boolean isBciUploadEnabled() {
        return bciUploadEnabled;
    }

    public BciFieldConfigurationInfo[] getFields() {
        // Returns the array itself, so changes a caller makes to it show in this object.
        return fields;
    }
}

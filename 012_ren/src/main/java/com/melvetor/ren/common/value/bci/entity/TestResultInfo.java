/*
 * Holds one test result: the result entity itself, test status and group, reading dates, coded
 * comments, the technologist, and two parallel sets of card data, one for the main card and one
 * for the extension card. Every field is a plain get/set pair starting null or false, and accept
 * passes only this object, not the nested result or comments, to the visitor.
 */
package com.melvetor.ren.common.value.bci.entity;

import java.util.Date;

public class TestResultInfo extends EntityInfo {

    private static final long serialVersionUID = 1L;

    /**
     * The card type has a name here and a code at cardTypeCode further down; both are held
     * separately and nothing keeps them consistent.
     */
    private String cardTypeName;
    /**
     * Typed as the EntityInfo base, so any entity subclass can sit here, such as a
     * SusceptibilityTestResultInfo; callers must check the runtime type or visit it to reach its
     * specific fields.
     */
    private EntityInfo result;
    private String relativeNumber;
    private String testStatusCode;
    private String testStatusName;
    /**
     * java.util.Date is mutable and stored by reference, so later changes to the Date passed in,
     * or to one returned by a getter, change this result too; a copy is needed before modifying
     * one.
     */
    private Date testFirstReadingDate;
    private Date testFinalReadingDate;
    /**
     * Kept by reference like the other arrays in these entities; null means none was set, which
     * differs from an empty array.
     */
    private CodedCommentInfo[] codedComments;
    private String testGroupCode;
    private String testGroupName;
    private String cardTypeCode;
    private String cardBarCode;
    private String cardLotNumber;
    private Date cardExpirationDate;
    /**
     * Card-level reading dates, separate from testFirstReadingDate and testFinalReadingDate above;
     * this class neither relates nor orders the two pairs.
     */
    private Date cardFirstReadingDate;
    private Date cardFinalReadingDate;
    private String technologistCode;
    private String technologistName;
    /**
     * From here to extensionCardTechnologistName the fields repeat the main card's set for the
     * extension card; all stay null unless their own setters are called, since nothing copies the
     * main card's values into them.
     */
    private String extensionCardBarCode;
    private String extensionCardTypeCode;
    private String extensionCardTypeName;
    private String extensionCardLotNumber;
    private Date extensionCardExpirationDate;
    private Date extensionCardFirstReadingDate;
    private Date extensionCardFinalReadingDate;
    private String extensionCardTechnologistCode;
    private String extensionCardTechnologistName;
    /**
     * A free string stored as given; this class neither checks nor applies it.
     */
    private String encodingScheme;
    /**
     * Defaults to false; only setSentToLis changes it, so a fresh instance always reads as not
     * sent.
     */
    private boolean sentToLis;

    public TestResultInfo() {
    }

    public String getCardTypeName() {
        return cardTypeName;
    }

    public void setCardTypeName(String cardTypeName) {
        this.cardTypeName = cardTypeName;
    }

    /**
     * Returns the stored reference itself, so changes made through it show up in this result.
     */
    public EntityInfo getResult() {
        return result;
    }

    public void setResult(EntityInfo result) {
        this.result = result;
    }

    public String getRelativeNumber() {
        return relativeNumber;
    }

    public void setRelativeNumber(String relativeNumber) {
        this.relativeNumber = relativeNumber;
    }

    public String getTestStatusCode() {
        return testStatusCode;
    }

    public void setTestStatusCode(String testStatusCode) {
        this.testStatusCode = testStatusCode;
    }

    public String getTestStatusName() {
        return testStatusName;
    }

    public void setTestStatusName(String testStatusName) {
        this.testStatusName = testStatusName;
    }

    public Date getTestFirstReadingDate() {
        return testFirstReadingDate;
    }

    public void setTestFirstReadingDate(Date testFirstReadingDate) {
        this.testFirstReadingDate = testFirstReadingDate;
    }

    public Date getTestFinalReadingDate() {
        return testFinalReadingDate;
    }

    public void setTestFinalReadingDate(Date testFinalReadingDate) {
        this.testFinalReadingDate = testFinalReadingDate;
    }

    /**
     * Returns the same array that was set; replacing an element through it changes this result's
     * comments.
     */
    public CodedCommentInfo[] getCodedComments() {
        return codedComments;
    }

    public void setCodedComments(CodedCommentInfo[] codedComments) {
        this.codedComments = codedComments;
    }

    public String getTestGroupCode() {
        return testGroupCode;
    }

    public void setTestGroupCode(String testGroupCode) {
        this.testGroupCode = testGroupCode;
    }

    public String getTestGroupName() {
        return testGroupName;
    }

    public void setTestGroupName(String testGroupName) {
        this.testGroupName = testGroupName;
    }

    public String getCardTypeCode() {
        return cardTypeCode;
    }

    public void setCardTypeCode(String cardTypeCode) {
        this.cardTypeCode = cardTypeCode;
    }

    public String getCardBarCode() {
        return cardBarCode;
    }

    public void setCardBarCode(String cardBarCode) {
        this.cardBarCode = cardBarCode;
    }

    public String getCardLotNumber() {
        return cardLotNumber;
    }

    public void setCardLotNumber(String cardLotNumber) {
        this.cardLotNumber = cardLotNumber;
    }

    /**
     * Returned by reference like the other Date getters here.
     */
    public Date getCardExpirationDate() {
        return cardExpirationDate;
    }

    public void setCardExpirationDate(Date cardExpirationDate) {
        this.cardExpirationDate = cardExpirationDate;
    }

    public Date getCardFirstReadingDate() {
        return cardFirstReadingDate;
    }

    public void setCardFirstReadingDate(Date cardFirstReadingDate) {
        this.cardFirstReadingDate = cardFirstReadingDate;
    }

    public Date getCardFinalReadingDate() {
        return cardFinalReadingDate;
    }

    public void setCardFinalReadingDate(Date cardFinalReadingDate) {
        this.cardFinalReadingDate = cardFinalReadingDate;
    }

    public String getTechnologistCode() {
        return technologistCode;
    }

    public void setTechnologistCode(String technologistCode) {
        this.technologistCode = technologistCode;
    }

    public String getTechnologistName() {
        return technologistName;
    }

    public void setTechnologistName(String technologistName) {
        this.technologistName = technologistName;
    }

    public String getExtensionCardBarCode() {
        return extensionCardBarCode;
    }

    public void setExtensionCardBarCode(String extensionCardBarCode) {
        this.extensionCardBarCode = extensionCardBarCode;
    }

    public String getExtensionCardTypeCode() {
        return extensionCardTypeCode;
    }

    public void setExtensionCardTypeCode(String extensionCardTypeCode) {
        this.extensionCardTypeCode = extensionCardTypeCode;
    }

    public String getExtensionCardTypeName() {
        return extensionCardTypeName;
    }

    public void setExtensionCardTypeName(String extensionCardTypeName) {
        this.extensionCardTypeName = extensionCardTypeName;
    }

    public String getExtensionCardLotNumber() {
        return extensionCardLotNumber;
    }

    public void setExtensionCardLotNumber(String extensionCardLotNumber) {
        this.extensionCardLotNumber = extensionCardLotNumber;
    }

    public Date getExtensionCardExpirationDate() {
        return extensionCardExpirationDate;
    }

    public void setExtensionCardExpirationDate(Date extensionCardExpirationDate) {
        this.extensionCardExpirationDate = extensionCardExpirationDate;
    }

    public Date getExtensionCardFirstReadingDate() {
        return extensionCardFirstReadingDate;
    }

    public void setExtensionCardFirstReadingDate(Date extensionCardFirstReadingDate) {
        this.extensionCardFirstReadingDate = extensionCardFirstReadingDate;
    }

    public Date getExtensionCardFinalReadingDate() {
        return extensionCardFinalReadingDate;
    }

    public void setExtensionCardFinalReadingDate(Date extensionCardFinalReadingDate) {
        this.extensionCardFinalReadingDate = extensionCardFinalReadingDate;
    }

    public String getExtensionCardTechnologistCode() {
        return extensionCardTechnologistCode;
    }

    public void setExtensionCardTechnologistCode(String extensionCardTechnologistCode) {
        this.extensionCardTechnologistCode = extensionCardTechnologistCode;
    }

    public String getExtensionCardTechnologistName() {
        return extensionCardTechnologistName;
    }

    public void setExtensionCardTechnologistName(String extensionCardTechnologistName) {
        this.extensionCardTechnologistName = extensionCardTechnologistName;
    }

    public String getEncodingScheme() {
        return encodingScheme;
    }

    public void setEncodingScheme(String encodingScheme) {
        this.encodingScheme = encodingScheme;
    }

    /**
     * Reports the flag as last set; this class never sets it on its own, for example when accept
     * runs.
     */
    public boolean isSentToLis() {
        return sentToLis;
    }

    public void setSentToLis(boolean sentToLis) {
        this.sentToLis = sentToLis;
    }

    /**
     * The visit overload is fixed at compile time by the static type TestResultInfo, so a subclass
     * would still reach this overload unless it overrides accept.
     */
    @Override
    public void accept(BciEntityVisitor visitor) {
        visitor.visit(this);
    }
}

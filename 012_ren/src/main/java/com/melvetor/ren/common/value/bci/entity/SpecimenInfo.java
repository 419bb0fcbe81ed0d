/*
 * Holds one specimen: its number, its source and comment as code/text pairs, its collection and
 * receipt dates as DateTimeVO values, and its cultures, sitting between a PatientInfo and its
 * CultureInfo entries. Every field starts null and is a plain get/set pair.
 */
package com.melvetor.ren.common.value.bci.entity;

import com.melvetor.ren.common.value.bci.DateTimeVO;

public class SpecimenInfo extends EntityInfo {

    private static final long serialVersionUID = 1L;

    /**
     * Held by reference like PatientInfo's specimens: the getter returns the very array that was
     * set, and null stays distinct from an empty array.
     */
    private CultureInfo[] cultures;
    /**
     * Both dates are DateTimeVO rather than String, and the specimen field constants cover only
     * the string fields, not these dates.
     */
    private DateTimeVO collectionDate;
    private String commentCode;
    private String sourceCode;
    private DateTimeVO receiptDate;
    private String number;
    private String sourceText;
    private String commentText;

    public SpecimenInfo() {
    }

    public CultureInfo[] getCultures() {
        return cultures;
    }

    public void setCultures(CultureInfo[] cultures) {
        this.cultures = cultures;
    }

    public DateTimeVO getCollectionDate() {
        return collectionDate;
    }

    public void setCollectionDate(DateTimeVO collectionDate) {
        this.collectionDate = collectionDate;
    }

    public String getCommentCode() {
        return commentCode;
    }

    public void setCommentCode(String commentCode) {
        this.commentCode = commentCode;
    }

    public String getSourceCode() {
        return sourceCode;
    }

    public void setSourceCode(String sourceCode) {
        this.sourceCode = sourceCode;
    }

    public DateTimeVO getReceiptDate() {
        return receiptDate;
    }

    public void setReceiptDate(DateTimeVO receiptDate) {
        this.receiptDate = receiptDate;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getSourceText() {
        return sourceText;
    }

    public void setSourceText(String sourceText) {
        this.sourceText = sourceText;
    }

    public String getCommentText() {
        return commentText;
    }

    public void setCommentText(String commentText) {
        this.commentText = commentText;
    }

    /**
     * Passes only this specimen to the visitor; its cultures are not visited from here.
     */
    @Override
    public void accept(BciEntityVisitor visitor) {
        visitor.visit(this);
    }
}

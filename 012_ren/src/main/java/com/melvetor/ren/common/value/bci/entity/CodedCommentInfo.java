/*
 * Data-management entity for a coded comment: a predefined flag, a code and the comment text,
 * optionally tied to a susceptibility drug result. Values are set through setters after the
 * no-argument constructor, and code and comment are read through getField.
 */
package com.melvetor.ren.common.value.bci.entity;

public class CodedCommentInfo extends EntityInfo {

    private static final long serialVersionUID = 1L;

    private boolean predefined;
    private String code;
    private String comment;
    /**
     * The drug result this comment belongs to; null when none has been set.
     */
    private SusceptibilityDrugResultInfo susceptibilityDrugResultInfo;

    public CodedCommentInfo() {
    }

    public boolean isPredefined() {
        return predefined;
    }

    public void setPredefined(boolean predefined) {
        this.predefined = predefined;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public SusceptibilityDrugResultInfo getSusceptibilityDrugResultInfo() {
        return susceptibilityDrugResultInfo;
    }

    public void setSusceptibilityDrugResultInfo(SusceptibilityDrugResultInfo susceptibilityDrugResultInfo) {
        this.susceptibilityDrugResultInfo = susceptibilityDrugResultInfo;
    }

    /**
     * Routes the visitor to visit(CodedCommentInfo).
     */
    @Override
    public void accept(BciEntityVisitor visitor) {
        visitor.visit(this);
    }
}

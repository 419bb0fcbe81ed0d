/*
 * A coded comment with an id fixed at construction; code, comment text, drug mnemonic and
 * predefined flag are filled through setters. toString gives only the code, so a list of these
 * prints as a list of codes.
 */
package com.melvetor.ren.common.value.config.bioart;

import com.melvetor.common.value.AbstractValueObject;

/**
 * A coded comment BioART adds to an isolate: its code, the comment, the drug it concerns and
 * whether it is one of the predefined comments.
 */
public class CodedCommentInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private String code;
    /**
     * A Boolean, so null means unset; unboxing the result of isPredefined into a boolean then
     * throws NullPointerException.
     */
    private Boolean predefined;
    private String comment;
    private String drugMnemo;
    private long id;

    public CodedCommentInfo(long id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Boolean isPredefined() {
        return predefined;
    }

    public void setPredefined(Boolean predefined) {
        this.predefined = predefined;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getDrugMnemo() {
        return drugMnemo;
    }

    public void setDrugMnemo(String drugMnemo) {
        this.drugMnemo = drugMnemo;
    }

    public long getId() {
        return id;
    }

    /** The code of the comment (as listed in rule descriptions). */
    @Override
    public String toString() {
        // Returns null while no code has been set.
        return code;
    }
}

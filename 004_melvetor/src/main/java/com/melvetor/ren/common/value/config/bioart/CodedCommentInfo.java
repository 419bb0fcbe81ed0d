package com.melvetor.ren.common.value.config.bioart;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.hibernate.Id;

public class CodedCommentInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private String code;
    private Boolean predefined;
    private String comment;
    private String drugMnemo;
    private Id id;

    public CodedCommentInfo(Id id) {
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

    public Id getId() {
        return id;
    }
}

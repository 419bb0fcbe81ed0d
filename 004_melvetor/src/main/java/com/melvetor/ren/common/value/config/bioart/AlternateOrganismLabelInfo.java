package com.melvetor.ren.common.value.config.bioart;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.hibernate.Id;

public class AlternateOrganismLabelInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private Id id;
    private String code;
    private String label;
    private String comment;

    public AlternateOrganismLabelInfo(Id id) {
        this.id = id;
    }

    public Id getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}

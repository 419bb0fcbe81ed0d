/*
 * Keeps one alternate label entry. The id is fixed at construction, and the code, label and
 * comment are filled in afterwards through setters.
 */
package com.melvetor.ren.common.value.config.bioart;

import com.melvetor.common.value.AbstractValueObject;

/**
 * An alternate organism label of the BioART configuration: its code, the label shown instead of
 * the organism name, and a comment.
 */
public class AlternateOrganismLabelInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private long id;
    private String code;
    private String label;
    private String comment;

    /**
     * Leaves code, label and comment null until their setters are called.
     */
    public AlternateOrganismLabelInfo(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    /** Code, label and comment, as the audit trail records them. */
    @Override
    public String toString() {
        // String concatenation turns a missing value into the text null, so a new entry with only
        // the code "X" set prints as "X, null, null".
        return code + ", " + label + ", " + comment;
    }
}

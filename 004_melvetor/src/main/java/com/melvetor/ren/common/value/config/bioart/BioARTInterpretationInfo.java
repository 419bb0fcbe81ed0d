/*
 * A mutable holder of one interpretation text, created empty and filled through the setter;
 * toString returns the text itself, so it returns null until the text is set.
 */
package com.melvetor.ren.common.value.config.bioart;

import com.melvetor.common.value.AbstractValueObject;

public class BioARTInterpretationInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private String interpretation;

    public BioARTInterpretationInfo() {
    }

    public String getInterpretation() {
        return interpretation;
    }

    public void setInterpretation(String interpretation) {
        this.interpretation = interpretation;
    }

    @Override
    public String toString() {
        return interpretation;
    }
}

/*
 * Pairs a biochemical code with a float percent; both are fixed at construction and read through
 * getters.
 */
package com.melvetor.ren.common.value.isolate;

import com.melvetor.common.value.AbstractValueObject;

public class ContraTestInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private String biochemicalCode;
    private float percent;

    public ContraTestInfo(String biochemicalCode, float percent) {
        this.biochemicalCode = biochemicalCode;
        this.percent = percent;
    }

    public String getBiochemicalCode() {
        return biochemicalCode;
    }

    public float getPercent() {
        return percent;
    }
}

/*
 * A BioART condition on a McFarland range with a negation flag, all fixed at construction; nothing
 * checks minValue against maxValue, and its short text lists both bounds and negated.
 */
package com.melvetor.ren.common.value.config.bioart;

public class BioARTMcFarlandConditionInfo extends BioARTConditionInfo {

    private static final long serialVersionUID = 1L;

    private boolean negated;
    private float minValue;
    private float maxValue;

    public BioARTMcFarlandConditionInfo(long id, boolean negated, float minValue, float maxValue) {
        this.id = id;
        this.negated = negated;
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    public boolean isNegated() {
        return negated;
    }

    public float getMinValue() {
        return minValue;
    }

    public float getMaxValue() {
        return maxValue;
    }
}

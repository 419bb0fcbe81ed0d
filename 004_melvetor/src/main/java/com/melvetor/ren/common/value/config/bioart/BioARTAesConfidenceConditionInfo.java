/*
 * Holds a BioART condition on an AES confidence with a negation flag. Both are stored as given and
 * not evaluated here, and the id goes into the field inherited from BioARTConditionInfo.
 */
package com.melvetor.ren.common.value.config.bioart;

import com.melvetor.ren.aes.RenAesConfidence;

public class BioARTAesConfidenceConditionInfo extends BioARTConditionInfo {

    private static final long serialVersionUID = 1L;

    private RenAesConfidence confidence;
    private boolean negated;

    public BioARTAesConfidenceConditionInfo(RenAesConfidence confidence, boolean negated, long id) {
        this.confidence = confidence;
        this.negated = negated;
        this.id = id;
    }

    public RenAesConfidence getConfidence() {
        return confidence;
    }

    public boolean isNegated() {
        return negated;
    }
}

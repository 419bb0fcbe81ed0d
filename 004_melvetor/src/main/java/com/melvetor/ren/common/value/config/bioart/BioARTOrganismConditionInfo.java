/*
 * A BioART condition on organisms with negation and extended flags, all set at construction.
 * getNegation still counts as a boolean getter, so the short text lists negation beside extended
 * and the organism array printed as a list.
 */
package com.melvetor.ren.common.value.config.bioart;

import com.melvetor.ren.common.value.organism.TaxonInfo;

public class BioARTOrganismConditionInfo extends BioARTConditionInfo {

    private static final long serialVersionUID = 1L;

    private TaxonInfo[] organisms;
    private boolean negation;
    private boolean extended;

    public BioARTOrganismConditionInfo(TaxonInfo[] organisms, boolean negation, boolean extended, long id) {
        this.organisms = organisms;
        this.negation = negation;
        this.extended = extended;
        this.id = id;
    }

    public TaxonInfo[] getOrganisms() {
        return organisms;
    }

    public boolean getNegation() {
        return negation;
    }

    public boolean isExtended() {
        return extended;
    }
}

/*
 * A BioART condition on specimen types with a negation flag, both fixed at construction; the list
 * is kept as given, and the short text reads "SpecimenType: negated=..., specimenTypes=[...]".
 */
package com.melvetor.ren.common.value.config.bioart;

import java.util.List;

public class BioARTSpecimenTypeConditionInfo extends BioARTConditionInfo {

    private static final long serialVersionUID = 1L;

    private List<String> specimenTypes;
    private boolean negated;

    public BioARTSpecimenTypeConditionInfo(List<String> specimenTypes, boolean negated, long id) {
        this.specimenTypes = specimenTypes;
        this.negated = negated;
        this.id = id;
    }

    public List<String> getSpecimenTypes() {
        return specimenTypes;
    }

    public boolean isNegated() {
        return negated;
    }
}

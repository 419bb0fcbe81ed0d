/*
 * A BioART condition on specimen sources with a negation flag, both fixed at construction; the
 * list is kept as given, and the short text reads "SpecimenSource: negated=..., sources=[...]".
 */
package com.melvetor.ren.common.value.config.bioart;

import java.util.List;

public class BioARTSpecimenSourceConditionInfo extends BioARTConditionInfo {

    private static final long serialVersionUID = 1L;

    private List<String> sources;
    private boolean negated;

    public BioARTSpecimenSourceConditionInfo(List<String> sources, boolean negated, long id) {
        this.sources = sources;
        this.negated = negated;
        this.id = id;
    }

    public List<String> getSources() {
        return sources;
    }

    public boolean isNegated() {
        return negated;
    }
}

/*
 * Holds a BioART condition on a list of benches with a negation flag. The list is stored as
 * passed, may be null and is not evaluated here.
 */
package com.melvetor.ren.common.value.config.bioart;

import java.util.List;

public class BioARTBenchConditionInfo extends BioARTConditionInfo {

    private static final long serialVersionUID = 1L;

    private List<String> benches;
    private boolean negated;

    public BioARTBenchConditionInfo(List<String> benches, boolean negated, long id) {
        this.benches = benches;
        this.negated = negated;
        this.id = id;
    }

    public List<String> getBenches() {
        return benches;
    }

    public boolean isNegated() {
        return negated;
    }
}

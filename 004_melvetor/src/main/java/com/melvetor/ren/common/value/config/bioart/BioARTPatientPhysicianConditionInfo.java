/*
 * A BioART condition on patient physicians with a negation flag, both fixed at construction; the
 * list is kept as given, and the short text reads "PatientPhysician: physicians=[...],
 * negated=...".
 */
package com.melvetor.ren.common.value.config.bioart;

import java.util.List;

public class BioARTPatientPhysicianConditionInfo extends BioARTConditionInfo {

    private static final long serialVersionUID = 1L;

    private List<String> physicians;
    private boolean negated;

    public BioARTPatientPhysicianConditionInfo(List<String> physicians, boolean negated, long id) {
        this.physicians = physicians;
        this.negated = negated;
        this.id = id;
    }

    public List<String> getPhysicians() {
        return physicians;
    }

    public boolean isNegated() {
        return negated;
    }
}

/*
 * A BioART condition on patient locations with a negation flag, both fixed at construction; the
 * list is kept as given, and the short text reads "PatientLocation: locations=[...], negated=...".
 */
package com.melvetor.ren.common.value.config.bioart;

import java.util.List;

public class BioARTPatientLocationConditionInfo extends BioARTConditionInfo {

    private static final long serialVersionUID = 1L;

    private List<String> locations;
    private boolean negated;

    public BioARTPatientLocationConditionInfo(List<String> locations, boolean negated, long id) {
        this.locations = locations;
        this.negated = negated;
        this.id = id;
    }

    public List<String> getLocations() {
        return locations;
    }

    public boolean isNegated() {
        return negated;
    }
}

/*
 * A BioART condition listing organisms in an array kept as given with the id; the short text
 * prints the array as a bracketed list of each taxon's text.
 */
package com.melvetor.ren.common.value.config.bioart;

import com.melvetor.ren.common.value.organism.TaxonInfo;

public class BioARTUnresolvedOrganismConditionInfo extends BioARTConditionInfo {

    private static final long serialVersionUID = 1L;

    private TaxonInfo[] organisms;

    public BioARTUnresolvedOrganismConditionInfo(TaxonInfo[] organisms, long id) {
        this.organisms = organisms;
        this.id = id;
    }

    public TaxonInfo[] getOrganisms() {
        return organisms;
    }
}

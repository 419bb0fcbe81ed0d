/*
 * Extends OrganismInfo with the supplemental tests that distinguish one slashline organism; the
 * taxon id is wrapped in an IDHandle to become the organism handle.
 */
package com.melvetor.ren.common.value.isolate;

import com.melvetor.ren.hibernate.IDHandle;

/**
 * One organism of a slashline identification (a result taxon), with the supplemental tests that
 * tell it apart from the others.
 */
public class SlashlineOrg extends OrganismInfo {

    private static final long serialVersionUID = 1L;

    /**
     * Null until setSupplementalTests is called; SupplementalTestExtractor skips this organism
     * while the array is null or empty.
     */
    private SupplementalTestInfo[] supplementalTests;

    public SlashlineOrg() {
    }

    public SlashlineOrg(long taxonId, String organismName, String orgShortName, String orgCode, String aesCode) {
        super(new IDHandle(taxonId), organismName, orgShortName, orgCode, aesCode);
    }

    public SupplementalTestInfo[] getSupplementalTests() {
        return supplementalTests;
    }

    public void setSupplementalTests(SupplementalTestInfo[] supplementalTests) {
        this.supplementalTests = supplementalTests;
    }
}

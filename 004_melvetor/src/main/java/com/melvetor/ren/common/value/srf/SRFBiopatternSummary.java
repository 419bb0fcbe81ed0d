/*
 * Summarizes a biopattern with its own handle, accession ID, bionumber, original taxon name and
 * the handle of its card definition, all fixed at construction; only its own handle has a getter.
 */
package com.melvetor.ren.common.value.srf;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.hibernate.IDHandle;

public class SRFBiopatternSummary extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private IDHandle iDHandle;
    private String accessionID;
    private String bionumber;
    private String originalTaxonName;
    /**
     * A bare IDHandle here, not a CardDefinitionHandle, so it carries no card name.
     */
    private IDHandle cardDefinitionHandle;

    public SRFBiopatternSummary(IDHandle iDHandle, String accessionID, String bionumber, String originalTaxonName, IDHandle cardDefinitionHandle) {
        this.iDHandle = iDHandle;
        this.accessionID = accessionID;
        this.bionumber = bionumber;
        this.originalTaxonName = originalTaxonName;
        this.cardDefinitionHandle = cardDefinitionHandle;
    }

    public IDHandle getIDHandle() {
        return iDHandle;
    }
}

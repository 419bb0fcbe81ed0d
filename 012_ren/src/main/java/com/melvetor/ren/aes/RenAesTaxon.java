package com.melvetor.ren.aes;

import com.melvetor.ren.aes.impl.RenAesAntibioticFamilyImpl;
import com.melvetor.ren.commonkb.KBDrugFamily;
import com.melvetor.ren.domain.result.TaxonResult;

/**
 * A taxon that is interpreted by the expert system. This is the classification
 * of the micro-organism that has been tested.
 */
public interface RenAesTaxon {

    /**
     * The taxon object understood by the RENAISSANCE entities.
     * 
     * @return Taxon used by RENAISSANCE front - End
     */
    TaxonResult getTaxon();

    /**
     * Return the drug families in which resistances were predicted for
     * this taxon.
     * 
     * @return Drug families
     */
    RenAesAntibioticFamily[] getAntibioticFamilies();

    /**
     * Get the antibiotic family of this taxon for the given drug family.
     * 
     * @param drugFamily Drug family to look up
     * @return Antibiotic family. Could be <code>null</code> when there is none for the drug family
     */
    RenAesAntibioticFamilyImpl getAntibioticFamily(KBDrugFamily drugFamily);

    /**
     * Return drug families wherein this taxon has predicted resistance based on 
     * acquired resistance phenotypes.
     * 
     * @return Drug families based on acquired resistance
     */
    RenAesAntibioticFamily[] getAntibioticFamiliesWithAcquiredResistancePhenotypes();
}

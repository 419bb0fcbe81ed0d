package com.melvetor.ren.aes;

import com.melvetor.ren.commonkb.KBDrug;

/**
 * An antibiotic in a RenAesAnswer. This may be a tested antibiotic (see RenAesTestedAntibiotic),
 * or it may be a deduced antibiotic (see RenAesDeducedAntibiotic).
 * @see RenAesAnswer
 */
public interface RenAesAntibiotic {

    /**
     * Returns the drug of this antibiotic.
     * @return the drug of this antibiotic.
     */
    KBDrug getDrug();

    /**
     * Returns the name of this antibiotic.  If the antibiotic was translated by the RenAesConfig,
     * the return value might not match the value of getDrug().getName().
     * @return the name of this antibiotic.
     */
    String getName();
    
    /**
     * Returns the antibiotic mnemo as used by AES.
     * @return the antibiotic mnemo as used by AES.
     */
    String getMnemo();
    
    /**
     * Returns the result of this antibiotic.
     * @return the result of this antibiotic.
     */
    RenAesAntibioticResult getResult();

    /**
     * Indicates whether this antibiotic was deduced by the expert system.
     * @return whether this antibiotic was deduced by the expert system.
     */
    boolean isDeduced();
}

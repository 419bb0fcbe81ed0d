package com.melvetor.ren.domain.ast;

import com.melvetor.ren.commonkb.KBDrug;

/**
 * Interface for Drug DAO.
 */
public interface DrugDA {

    /**
     * Find or create a drug.
     * 
     * @param kbDrug the drug to search.
     * @return a existing drug or a new one.
     */
    RenDrug findOrCreate(KBDrug kbDrug);

    /**
     * Find or create a drug family.
     * 
     * @param key the drug family key.
     * @param name the drug family name.
     * @return a existing drug family or a new one.
     */
    DrugFamily findOrCreateFamily(int key, String name);

    /**
     * Null when no drug matches key, mnemo, long name, type and any named family or group.
     */
    RenDrug findDrug(RenDrug drug);
    
    /**
     * Same matching as findDrug; a new drug is saved when none matches.
     */
    RenDrug findOrCreate(RenDrug drug);

}

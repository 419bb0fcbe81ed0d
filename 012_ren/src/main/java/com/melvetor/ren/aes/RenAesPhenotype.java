package com.melvetor.ren.aes;

import com.melvetor.aes.vo.expert.antibiogram.Phenotype;
import com.melvetor.ren.commonkb.KBDrugFamily;

/**
 * Phenotypes that have been identified by the expert system
 */
public interface RenAesPhenotype {

    /**
     * Return the underlying phenotypes in the AES system supporting this <code>RenAesPhenotype</code>
     * 
     * @return Array of phenotypes
     */
    Phenotype[] getPhenotypes();

    /**
     * Return the name of this phenotype as used by the interpretation configuration.
     * 
     * @return Name of this phenotype
     */
    String getName();

    /**
     * Return the id of this phenotype's resistance mechanism that is used in the AES system
     * 
     * @return Resistance mechanism key
     */
    int getResistanceMechanismKey();

    /**
     * Return the Drug family to which this phenotype applies
     * 
     * @return Drug family
     */
    KBDrugFamily getDrugFamily();

    /**
     * Return the category this phenotype belongs to.
     * 
     * @return Category that this phenotype belongs to
     */
    RenAesPhenotypeCategory getCategory();

    /**
     * Returns <code>true</code> if this is a wild phenotype
     * 
     * @return Wild phenotype or not
     */
    boolean isWild();

    /**
     * Return <code>true</code> when this phenotype is a resistance by acquired resistance
     * mechanism. In other words, it is resistant because of a resistance mechanism that is
     * not wildtype.
     * 
     * @return <code>true</code> if acquired resistance; <code>false</code> otherwise
     */
    boolean isAcquiredResistance();

    /**
     * Return whether this phenotype has been reviewed or not.
     * 
     * @return <code>true</code> when this phenotype has been reviewed or <code>false</code> otherwise
     */
    boolean isReviewed();
}

package com.melvetor.ren.aes;

/**
 * Information about the discrepancy between the validated MIC value with a
 * specific resistance phenotype and other tested MIC values for antibiotics
 * of the same drug family.
 */
public interface RenAesMICDiscrepancy {

    /**
     * Return the number of dilutions between the validated MIC value and the MIC values
     * of the antibiotics with a discordant pattern.
     * 
     * <p>
     * The return value is an interface with a method <code>getDilutions()</code> 
     * for retrieving how many dilutions the discrepancy consists of.
     * </p>
     * 
     * @return Number of dilutions
     */
    Dilutions getNumberOfDilutions();

    /**
     * Return the direction that this pattern discrepancy has.
     * 
     * @return Information about the direction of this discrepancy
     */
    RenAesMICDiscrepancyDirection getDirection();

    /**
     * Return all the different resistance phenotypes that the antibiotics with a
     * discrepant MIC value represent.
     * 
     * @return Array of phenotypes
     */
    RenAesPhenotype[] getResistancePhenotypes();

    /**
     * Interface to encapsulate the number of dilutions in a pattern discrepancy.<br/>
     * This is an interface since different values have to be represented.
     */
    interface Dilutions {

        /**
         * Return the number of dilutions that this <code>Dilutions</code> is
         * encapsulating.
         * 
         * @return Number of dilutions
         */
        int getDilutions();
    }
}

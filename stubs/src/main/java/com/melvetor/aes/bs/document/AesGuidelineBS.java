// Stand-in for the expert system API (com.melvetor.aes): the business service of guidelines.
package com.melvetor.aes.bs.document;

/**
 * The business service of guidelines.
 */
public interface AesGuidelineBS {

    /**
     * Makes the temporary copies of the guidelines that a copy of a parameter set starts from.
     */
    void createTemporaryGuidelines();
}

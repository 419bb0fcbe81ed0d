package com.melvetor.ren.aes;

import com.melvetor.aes.vo.expert.antibiogram.Phenotype;
import com.melvetor.ren.commonkb.KBDrug;
import com.melvetor.ren.domain.isolate.Isolate;

import java.util.Set;

/**
 * Used to change business rules real-time.
 * <p>
 * Note: this will never run simultaneously with RenAesExpertizer.expertize():
 *     this will have the write lock, while expertize() uses the read lock.
 */
public interface RenAesConfig {
    
    /**
     * An array of phenotypes is considered reviewed if all of the phenotypes have been reviewed.
     * An empty array is considered reviewed.
     * @param a_phenotypes array of phenotypes to test.
     * @return true if all of the phenotypes have been reviewed.
     */
    boolean isReviewed(Phenotype[] a_phenotypes);
    
    /**
     * A phenotype is considered reviewed if any of the following are true:
     * <ul>
     * <li>it is a conflict phenotype and Rule 300 is enabled</li>
     * <li>it is a non-acquired resistance phenotype and Rule 31 is enabled</li>
     * <li>it is not a spontaneous-mutation phenotype and it was manually reviewed</li>
     * <li>it is this is a deduced phenotype</li>
     * </ul>
     * @param a_phenotypes phenotype to test.
     * @return whether the phenotype has been deemed reviewed.
     */
    boolean isReviewed(RenAesPhenotype a_phenotypes);
    
	/**
	 * This pertains to cards that have been flagged by manufacturing as having an erroneous reading.
	 * <p>
	 * The testing that is potentially erroneous is not sent to the expert system
	 * when the card in question is marked with such a manufacturing code.
	 * <p>
	 * @param a_isolate  the isolate to search the testing data for.
	 * @return a set of the drugs concerned by such cards in a_isolate.
	 */
	Set<KBDrug> getDeducedDrugsForCards(Isolate a_isolate);
	
	/**
	 * Returns the currently active parameter set.
	 * @return the active parameter set.
	 */
	RenAesParameterSet getActiveParameterSet();
}

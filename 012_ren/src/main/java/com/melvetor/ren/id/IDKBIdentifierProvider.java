/*
 * createSRFClone calls getNextKnowBaseId and getNextPartKnowId once each to number the new
 * knowledge base and its partition.
 */
package com.melvetor.ren.id;

/**
 * Hands out the identifiers of new ID knowledge base objects (for the lab's own, SRF, knowledge
 * bases) and finds the reference statistics of a knowledge base.
 */
public interface IDKBIdentifierProvider {

	int getNextBiochTestKnowId();

	int getNextPartKnowId();

	int getNextKnowBaseId();

	/**
	 * @return the reference statistics of the knowledge base, null when it has none
	 */
	ReferAndStat getReferAndStatForKB(int kbID);
}

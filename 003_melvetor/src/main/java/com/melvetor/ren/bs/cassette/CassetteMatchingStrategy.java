package com.melvetor.ren.bs.cassette;

import com.melvetor.ren.domain.cassette.Cassette;

/**
 * CassetteMatchingStrategy interface. 
 *
 */
public interface CassetteMatchingStrategy {
    
    /**
     * Finds the best matching cassettes for virtualCassette. Returns matching cassette or null if none.
     * @param virtualCassette
     * @return
     */
    public Cassette findBestMatch(Cassette virtualCassette);
    
    /**
     * Finds the best matching cassettes for virtualCassette and updates the source of virtualCassette from matching.
     * @param virtualCassette
     * @return
     * @throws VirtualCassetteReconciliationError
     */
    public Cassette findBestMatchAndUpdateSource(Cassette virtualCassette) throws VirtualCassetteReconciliationError;
}

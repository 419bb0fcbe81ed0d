/*
 * Data-access contract for unresolved organisms that adds bulk deletion to the generic operations.
 */
package com.melvetor.ren.domain.unresolvedorganism;

import com.melvetor.ren.domain.GenericDA;

public interface UnresolvedOrganismDA extends
        GenericDA<UnresolvedOrganism, Long> {
	
	public void deleteAll();

}

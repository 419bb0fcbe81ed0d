package com.melvetor.ren.common.isolate.organism;

import com.melvetor.ren.common.value.isolate.OrganismInfo;

/**
 * Makes pick list entries of organisms.
 */
public interface DisplayableOrganismListBuilderIF {

	/**
	 * @param organisms the organisms (null for none; null elements are left out)
	 * @return one entry per organism, in the same order
	 */
	DisplayableOrganismIF[] createDisplayableOrganisms(OrganismInfo[] organisms);
}

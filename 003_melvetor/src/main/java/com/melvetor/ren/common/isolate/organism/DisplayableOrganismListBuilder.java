/*
 * Wraps each non-null organism in its own pick list entry and keeps the input order. A null array
 * or null elements give fewer entries, never an error.
 */
package com.melvetor.ren.common.isolate.organism;

import com.melvetor.ren.common.value.isolate.OrganismInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes one pick list entry per organism.
 */
public class DisplayableOrganismListBuilder implements DisplayableOrganismListBuilderIF {

	@Override
	public DisplayableOrganismIF[] createDisplayableOrganisms(OrganismInfo[] organisms) {
		List<DisplayableOrganismIF> result = new ArrayList<DisplayableOrganismIF>();
		if (organisms != null) {
			for (OrganismInfo organism : organisms) {
				if (organism != null) {
					result.add(new DisplayableOrganismInfo(organism));
				}
			}
		}
		// The array is sized from the list, so it holds exactly the entries kept and is empty when
		// none were.
		return result.toArray(new DisplayableOrganismIF[result.size()]);
	}
}

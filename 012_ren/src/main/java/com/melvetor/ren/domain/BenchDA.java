/*
 * Declares data access for Bench entities: creating one, finding by name with or without an active
 * filter, listing by active state, and find-or-create with a caller-supplied bench ID.
 */
package com.melvetor.ren.domain;

import java.util.List;

public interface BenchDA extends GenericDA<Bench, Long> {
	Bench createBench(String name, String description, boolean deleteFlag);

	Bench getBench(String benchName, boolean isActive);

	List<Bench> getBenches(boolean isActive);

	Bench findBench(String name);

	Bench findOrCreate(String benchID, String name, String description, boolean delete);
	
	Bench findOrCreateFromActive(String benchID, String name, String description, boolean delete);
}

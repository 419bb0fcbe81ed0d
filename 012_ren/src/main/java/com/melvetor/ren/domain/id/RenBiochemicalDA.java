package com.melvetor.ren.domain.id;

import com.melvetor.ren.domain.GenericDA;
import com.melvetor.ren.id.RenBiochemical;

/**
 * Single RenBiochemical lookups by short name or by mnemo.
 */
public interface RenBiochemicalDA
		extends
		GenericDA<RenBiochemical, Long> {

	/**
	 * Returns the RenBiochemical data for a specific ShortName
	 */
	public RenBiochemical getRenBiochemicalForShortName(String shortName);

	RenBiochemical getByMnemo(String mnemo);

}

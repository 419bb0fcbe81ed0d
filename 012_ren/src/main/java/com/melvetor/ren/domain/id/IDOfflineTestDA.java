package com.melvetor.ren.domain.id;

import com.melvetor.ren.domain.GenericDA;
import com.melvetor.ren.id.IDOfflineTest;

/**
 * Finds the single IDOfflineTest whose linked BiochTestKnow has a given mnemo.
 */
public interface IDOfflineTestDA extends GenericDA<IDOfflineTest, Long> {

	/**
	 * Returns the IDOfflineTest data for a specific mnemo code
	 */
	public IDOfflineTest getOfflineTestByCode(String mnemo);

}

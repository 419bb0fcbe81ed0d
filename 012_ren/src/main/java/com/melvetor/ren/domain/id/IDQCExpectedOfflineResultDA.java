package com.melvetor.ren.domain.id;

import com.melvetor.ren.domain.GenericDA;
import com.melvetor.ren.id.IDQCExpectedOfflineResult;

import java.util.List;

/**
 * Lists expected offline QC results for the organism identified by a mnemo.
 */
public interface IDQCExpectedOfflineResultDA
		extends
		GenericDA<IDQCExpectedOfflineResult, Long> {

	/**
	 * Returns the IDQCExpectedOfflineResult data for a specific Organism mnemo
	 */
	public List<IDQCExpectedOfflineResult> getResultsForMnemo(
			String mnemo);

}

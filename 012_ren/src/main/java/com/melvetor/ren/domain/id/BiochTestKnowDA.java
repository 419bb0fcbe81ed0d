package com.melvetor.ren.domain.id;

import com.melvetor.ren.domain.GenericDA;
import com.melvetor.ren.id.BiochTestKnow;

import java.util.List;

/**
 * Lookups of BiochTestKnow rows by test id, by know base, or by mnemo within one know base.
 */
public interface BiochTestKnowDA
		extends
		GenericDA<BiochTestKnow, Long> {

	/**
	 * Returns the BiochTestKnow data for a specific biochTestKnow id
	 */
	public BiochTestKnow getBiochTestKnowData(int biochTestId);

	/**
	 * Returns all the BiochTestKnow data for a specific KnowBase id
	 */
	List<BiochTestKnow> getBiochTestKnowDataList(int knowBaseId);
	
	/**
	 * Returns all the BiochTestKnow data for a specific KnowBase id and MnemoTest
	 */
	List<BiochTestKnow> getBiochTestKnowByMnemoAndKB(String mnemoTest,int knowBaseId);

}

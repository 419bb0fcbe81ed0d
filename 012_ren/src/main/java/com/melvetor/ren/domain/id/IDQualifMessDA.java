package com.melvetor.ren.domain.id;

import com.melvetor.ren.domain.GenericDA;
import com.melvetor.ren.id.IDQualifMess;

/**
 * Single-row lookup of an IDQualifMess by its messId.
 */
public interface IDQualifMessDA
		extends
		GenericDA<IDQualifMess, Long> {

	/**
	 * Returns the IDQualifMess data for a
	 * specific MessId
	 */
	public IDQualifMess getByMessId(
			int messId);

}

package com.melvetor.ren.domain.id;

import com.melvetor.ren.domain.GenericDA;
import com.melvetor.ren.id.PartClass;

public interface PartClassDA
		extends
		GenericDA<PartClass, Long> {
	/**
	 * Returns the next SRF part class id, never below the base value.
	 */
	public int getNextSRFPartClassId();

	/**
	 * Returns the PartClass
	 * data for a specific PartClass id
	 */
	public PartClass getByPartClassId(
			int partClassId);

}

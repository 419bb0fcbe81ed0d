package com.melvetor.ren.domain.maldi.slide;

import com.melvetor.ren.domain.GenericDA;

/**
 * Access to the flat-file creation parameters, which the implementation keeps as a single stored
 * row.
 */
public interface MaldiDA extends GenericDA<MaldiFileParameters,Long>{

	/**
	 * Get the parameters stored in the database defining the flat file creation.
	 * If the parameters does not exist in the data base then a created instance
	 * of the parameters object is created and this instance is returned.
	 */
	public MaldiFileParameters getFileParameters();
	
	/**
	 * Set the maldi file creation parameters
	 * @param params the parameters to be set.
	 */
	public void setFileParameters(MaldiFileParameters params);
}

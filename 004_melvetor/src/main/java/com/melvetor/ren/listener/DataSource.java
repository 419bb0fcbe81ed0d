package com.melvetor.ren.listener;

/**
 * A data source
 * 
 */
public interface DataSource {

	/**
	 * Retrieves data from data source
	 * @return Retrieved data according to data source definition
	 */
	Object getData(Object[] asIds);

}

package com.melvetor.ren.client.views.generalconfig.view;

import com.melvetor.common.exception.ReadDSException;
import com.melvetor.common.ui.DataChangeListener;
import com.melvetor.ren.common.value.config.GeneralConfigInfo;

/**
 * The data source of the general configuration working zone (the client-side proxy of the
 * general configuration service). It tells its listeners when the configuration changed, they
 * read it again.
 */
public interface GeneralConfigViewProxyIF {

	/**
	 * @return the general configuration as it is stored now
	 * @throws ReadDSException if it cannot be read
	 */
	GeneralConfigInfo getGeneralConfigInfo() throws ReadDSException;

	/**
	 * @param l a listener told when the configuration changed
	 */
	void addDataChangeListener(DataChangeListener l);

}

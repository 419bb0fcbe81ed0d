/*
 * Passes reads straight through to GeneralConfigDS, and on a save calls the service first and only
 * then fires a data-change event that carries the saved GeneralConfigInfo. Both calls wrap
 * RenDSInternalException in RuntimeSystemException. Any ReadDSException, UpdateDSException or
 * InvalidConfigChangeDSException from the service is not caught here and reaches the caller. One
 * DataChangeEventSupport, given this proxy when it is created, holds every listener added.
 */
package com.melvetor.ren.client.views.generalconfig.view;

import com.melvetor.common.exception.ReadDSException;
import com.melvetor.common.exception.RuntimeSystemException;
import com.melvetor.common.exception.UpdateDSException;
import com.melvetor.common.ui.DataChangeEventSupport;
import com.melvetor.common.ui.DataChangeListener;
import com.melvetor.ren.common.exceptions.InvalidConfigChangeDSException;
import com.melvetor.ren.common.exceptions.RenDSInternalException;
import com.melvetor.ren.common.value.config.GeneralConfigInfo;
import com.melvetor.ren.ds.config.GeneralConfigDS;

/**
 * The data source of the general configuration working zone over the general configuration
 * service: reads the stored configuration, saves a changed one and then tells its listeners, which
 * read it again. Internal failures of the service become the unchecked RuntimeSystemException.
 */
public class GeneralConfigViewProxy implements GeneralConfigViewProxyIF {

	private final GeneralConfigDS generalConfigDS;

	/**
	 * Holds the listeners added through addDataChangeListener. It is created together with the
	 * proxy, so it exists before any listener can be added.
	 */
	private final DataChangeEventSupport dataChangeEventSupport = new DataChangeEventSupport(this);

	/**
	 * @param generalConfigDS the general configuration service
	 */
	public GeneralConfigViewProxy(GeneralConfigDS generalConfigDS) {
		this.generalConfigDS = generalConfigDS;
	}

	@Override
	public GeneralConfigInfo getGeneralConfigInfo() throws ReadDSException {
		try {
			return generalConfigDS.getGeneralConfigData();
		} catch (RenDSInternalException ex) {
			// Only RenDSInternalException is converted here; the declared ReadDSException passes
			// through to the caller as it is.
			throw new RuntimeSystemException(ex);
		}
	}

	/**
	 * Stores the configuration, then tells the listeners it changed.
	 *
	 * @param info the configuration to store
	 * @throws UpdateDSException if it cannot be stored
	 * @throws InvalidConfigChangeDSException if the service refuses the change
	 */
	public void updateGeneralConfigInfo(GeneralConfigInfo info) throws UpdateDSException, InvalidConfigChangeDSException {
		try {
			generalConfigDS.updateGeneralConfigData(info);
		} catch (RenDSInternalException ex) {
			throw new RuntimeSystemException(ex);
		}
		// Reached only when updateGeneralConfigData returned normally. Any exception above skips
		// it, so listeners are never told of a save that failed or was refused.
		dataChangeEventSupport.fireDataChanged(info);
	}

	@Override
	public void addDataChangeListener(DataChangeListener l) {
		dataChangeEventSupport.addDataChangeListener(l);
	}
}

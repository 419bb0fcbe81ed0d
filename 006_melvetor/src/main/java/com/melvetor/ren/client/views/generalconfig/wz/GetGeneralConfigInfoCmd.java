/*
 * Asks the data source once for the stored configuration, on the caller's thread. A non-null
 * result goes to the model's setGeneralConfigInfo with true as its second argument, and the model
 * then does the filling. A null result is skipped, just like a failed read.
 */
package com.melvetor.ren.client.views.generalconfig.wz;

import com.melvetor.common.exception.ReadDSException;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.client.views.generalconfig.view.GeneralConfigViewProxyIF;
import com.melvetor.ren.common.value.config.GeneralConfigInfo;

/**
 * Reads the stored general configuration from the data source and fills the model with it
 * (demographics setting included).
 */
public class GetGeneralConfigInfoCmd {

	private static final CommonLogger logger = new CommonLogger(GetGeneralConfigInfoCmd.class);

	private final GeneralConfigWKZoneModel model;

	private final GeneralConfigViewProxyIF dataSource;

	/**
	 * @param model the model to fill
	 * @param dataSource where the configuration is read
	 */
	public GetGeneralConfigInfoCmd(GeneralConfigWKZoneModel model, GeneralConfigViewProxyIF dataSource) {
		this.model = model;
		this.dataSource = dataSource;
	}

	/**
	 * Reads the configuration and puts it in the model; a read failure leaves the model as it was.
	 */
	public void execute() {
		GeneralConfigInfo info;
		try {
			info = dataSource.getGeneralConfigInfo();
		} catch (ReadDSException e) {
			logger.warning("execute", "Unable to read the general configuration", e);
			// Returning here means setGeneralConfigInfo is never called, so nothing that follows
			// from filling the model happens. Only ReadDSException is handled; unchecked
			// exceptions from the data source leave execute.
			return;
		}
		if (info != null) {
			model.setGeneralConfigInfo(info, true);
		}
	}
}

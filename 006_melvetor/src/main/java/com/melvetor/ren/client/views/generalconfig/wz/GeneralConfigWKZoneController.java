/*
 * Keeps one flag, configurationRead, which only modelChanged sets and nothing clears, and which
 * gates save. Until the model has been filled once, save still ends table edits and runs the
 * checks, but then only logs a warning. modelChanged also refreshes the zone's translated dynamic
 * texts and enables the Skeeper checkbox. A save hands the model's current GeneralConfigInfo to
 * the proxy, which fires its own change event on success. A DSException is logged and its
 * SystemMessage shown in a dialog box.
 */
package com.melvetor.ren.client.views.generalconfig.wz;

import com.melvetor.common.exception.DSException;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.common.ui.RenDialogBoxUtil;
import com.melvetor.ren.client.views.generalconfig.view.GeneralConfigViewProxy;

/**
 * The controller of the general configuration working zone: brings the zone up to date when its
 * model has been filled from the stored configuration, and saves the user's changes once the
 * zone's checks (benches, organism quantities) pass.
 */
public class GeneralConfigWKZoneController implements GeneralConfigModelChangeListener {

	private static final CommonLogger logger = new CommonLogger(GeneralConfigWKZoneController.class);

	private final GeneralConfigWKZoneUI zoneUI;

	private final GeneralConfigWKZoneModel model;

	private final GeneralConfigViewProxy dataSource;

	/** whether the model holds a configuration read from the service */
	private boolean configurationRead;

	/**
	 * @param zoneUI the working zone
	 * @param model its model
	 * @param dataSource the data source of the model
	 */
	public GeneralConfigWKZoneController(GeneralConfigWKZoneUI zoneUI, GeneralConfigWKZoneModel model,
			GeneralConfigViewProxy dataSource) {
		this.zoneUI = zoneUI;
		this.model = model;
		this.dataSource = dataSource;
	}

	/**
	 * The model holds the stored configuration: the texts and states that follow from it are shown.
	 */
	@Override
	public void modelChanged() {
		configurationRead = true;
		zoneUI.translateDynamicData();
		// This controller enables the checkbox only here, once a configuration has been read.
		zoneUI.setSkeeperCheckboxEnable(true);
	}

	/**
	 * Ends the edits in the tables, checks the benches and organism quantities (a failed check shows
	 * its messages) and stores the configuration; a refused save shows the service's message.
	 */
	public void save() {
		// Pending cell edits are committed first, so the checks and the saved data see what the
		// user last typed.
		zoneUI.stopTableEditing();
		// The || short-circuits: when the benches fail, the organism quantities are not checked,
		// so only the bench messages appear.
		if (!zoneUI.validateBenches() || !zoneUI.validateOrgModifiers()) {
			return;
		}
		if (!configurationRead) {
			logger.warning("save", "The general configuration was not read, so it is not saved");
			return;
		}
		try {
			// Both checked exceptions that updateGeneralConfigInfo declares are handled by the
			// DSException catch below. A RuntimeSystemException is not caught and leaves save.
			dataSource.updateGeneralConfigInfo(model.getCurrentGeneralConfigInfo());
		} catch (DSException e) {
			logger.warning("save", "The general configuration was not saved", e);
			RenDialogBoxUtil.showDialogBox(new SystemMessage[] { e.getSystemMessage() });
		}
	}
}

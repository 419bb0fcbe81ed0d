/*
 * Loads a chosen update package into the working zone and ties the zone to the progress of an
 * update run. loadDataFromFile asks the service for the package's model, wraps it in a new zone
 * model and hands that to the zone UI. startMessageListener makes the zone's message handler
 * listen to that same service, and cancelUpdate ends the handler's run and clears the zone's
 * model. The zone UI and the service are fixed at construction and shared by every call.
 */
package com.melvetor.ren.client.views.dataonlyupdate.wz;

import com.melvetor.dou.DataOnlyUpdateModel;
import com.melvetor.ren.ds.dataonlyupdate.DataOnlyUpdateDS;

import java.io.File;

/**
 * The controller of the data-only update working zone: reads the selected update package through
 * the data-only update service, shows it in the zone and follows the update run.
 */
public class DataOnlyUpdateWKZoneController {

	private final DataOnlyUpdateWKZoneUI zoneUI;

	private final DataOnlyUpdateDS dataSource;

	/**
	 * @param zoneUI the working zone
	 * @param dataSource the data-only update service
	 */
	public DataOnlyUpdateWKZoneController(DataOnlyUpdateWKZoneUI zoneUI, DataOnlyUpdateDS dataSource) {
		this.zoneUI = zoneUI;
		this.dataSource = dataSource;
	}

	/**
	 * @return the data-only update service
	 */
	public DataOnlyUpdateDS getDataSource() {
		return dataSource;
	}

	/**
	 * Reads the update package and shows its release in the zone.
	 *
	 * @param knowledgeBaseDataFile the update package
	 * @return the zone model of the package
	 * @throws Exception if the package cannot be read
	 */
	public DataOnlyUpdateWKZoneModel loadDataFromFile(File knowledgeBaseDataFile) throws Exception {
		DataOnlyUpdateModel updateModel = dataSource.getKnowledgeBaseUpdateModel(knowledgeBaseDataFile);
		// The service may leave the file unset; filling it in keeps the model tied to the package
		// it was read from. If the service throws, the zone keeps its previous model.
		if (updateModel.getKnowledgeBaseDataFile() == null) {
			updateModel.setKnowledgeBaseDataFile(knowledgeBaseDataFile);
		}
		DataOnlyUpdateWKZoneModel zoneModel = new DataOnlyUpdateWKZoneModel();
		zoneModel.setDataOnlyUpdateModel(updateModel);
		zoneUI.setModel(zoneModel);
		return zoneModel;
	}

	/**
	 * @param inProgress whether an update runs (the zone cannot be left meanwhile)
	 */
	public void setUpdateInProgress(boolean inProgress) {
		zoneUI.setUpdateInProgress(inProgress);
	}

	/**
	 * Starts showing the progress messages of the update about to run.
	 */
	public void startMessageListener() {
		DataOnlyUpdateMessageHandler handler = zoneUI.getMessageHandler();
		// Reuses the zone's handler when it has one; otherwise a new one is built for this zone.
		if (handler == null) {
			handler = new DataOnlyUpdateMessageHandler(zoneUI);
		}
		handler.startListening(dataSource);
	}

	/**
	 * The user cancelled the update: the zone goes back to its start state (no package shown, no
	 * progress).
	 */
	public void cancelUpdate() {
		DataOnlyUpdateMessageHandler handler = zoneUI.getMessageHandler();
		if (handler != null) {
			handler.setUpdateDone(true);
		}
		zoneUI.setModel(null);
	}
}

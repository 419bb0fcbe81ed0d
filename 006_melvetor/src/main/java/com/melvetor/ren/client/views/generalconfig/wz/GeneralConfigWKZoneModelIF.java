/*
 * Exposes the screen's state as standard Swing models (Document, ToggleButtonModel, ComboBoxModel)
 * plus three table models, so each widget can be bound straight to the model it gets here. The
 * grouping comments follow the screen's sections. isRefreshingData lets the listeners on these
 * models tell a refill from the stored configuration apart from a user edit.
 */
package com.melvetor.ren.client.views.generalconfig.wz;

import javax.swing.ComboBoxModel;
import javax.swing.JToggleButton.ToggleButtonModel;
import javax.swing.text.Document;

/**
 * The model of the general configuration working zone: one Swing model per field of the screen.
 */
public interface GeneralConfigWKZoneModelIF {

	// System information
	Document getFacilityDocument();

	Document getCustomerNumberDocument();

	Document getSystemNumberDocument();

	Document getRemoteLicenseCodeDocument();

	/**
	 * @return how many remote users the licence code allows
	 */
	int getRemoteUsersAllowed();

	Document getComputerLocationDocument();

	/**
	 * Instruments deleted through this model stay as rows, flagged for deletion, and are still
	 * returned by getInstrumentsInfo.
	 */
	InstrumentTableModel getInstruments();

	// System properties
	ToggleButtonModel getClinicalApplicationState();

	ToggleButtonModel getIndustrialApplicationState();

	ToggleButtonModel get21CFREnabledState();

	ComboBoxModel getInactivityTimerModel();

	ComboBoxModel getInactiveIsolateModel();

	ComboBoxModel getMaintainIsolateDownloadModel();

	ComboBoxModel getExtCommunicationOptionModel();

	ComboBoxModel getCardUsageRetentionModel();

	ToggleButtonModel getTechListDefinedInWindowsState();

	ToggleButtonModel getTechListDefinedInSkeeperState();

	// Automatic printing
	ComboBoxModel getPrinterModel();

	ToggleButtonModel getLabReportState();

	ToggleButtonModel getAutoPrintLabReportModel();

	ToggleButtonModel getAutoPrintChartReportModel();

	ToggleButtonModel getAutoPrintAESDetailReportModel();

	ToggleButtonModel getAutoLabReportPrintPaperModel();

	ToggleButtonModel getAutoLabReportPrintPdfModel();

	Document getDefaultPdfLabReportLocation();

	ToggleButtonModel getLabReportAfterQualifiedState();

	// Backup
	ToggleButtonModel getBackupState();

	Document getBackupLocation();

	// Miscellaneous
	ToggleButtonModel getPatientDemographicsState();

	ToggleButtonModel getLongTermStorageState();

	ToggleButtonModel getBreakpointCategoryStateModel();

	ToggleButtonModel getDuplicateIsolateCheckState();

	ToggleButtonModel getAlertNoQCIsolatesState();

	ToggleButtonModel getMcFarlandState();

	ToggleButtonModel getBenchState();

	/**
	 * Cell edits change the BenchInfo objects in place, so reading the benches back returns those
	 * same edited objects.
	 */
	BenchTableModel getBenches();

	/**
	 * DeleteOrgQtyConfigCmd fetches this on every run and removes rows by the JTable's selected
	 * index, so the table shown must use this same model with rows in the same order.
	 */
	OrgModifierTableModel getOrgModifiers();

	/**
	 * @return true while the model is being filled from the stored configuration (the changes
	 *         seen then are not the user's)
	 */
	boolean isRefreshingData();

	/**
	 * Tells the model the user is editing a field (before the edit is committed).
	 */
	void notifyChangeInProgress();
}

/*
 * Keeps the Swing models behind the general configuration editor and copies values between them
 * and a GeneralConfigInfo. refresh hands this model and the data source to a command, and
 * setGeneralConfigInfo fills every model from a clone of the info it is given. It detaches the one
 * shared change listener while it writes, so that its own writes are not reported as user edits.
 * getCurrentGeneralConfigInfo copies the model state back into that clone and returns it. User
 * edits reach GeneralConfigChangeListener, which passes a data change on to the registered
 * DataChangeListeners, while a data change reported by the data source schedules a refresh on the
 * event thread.
 */
package com.melvetor.ren.client.views.generalconfig.wz;

import com.melvetor.common.ui.DataChangeEvent;
import com.melvetor.common.ui.DataChangeEventSupport;
import com.melvetor.common.ui.DataChangeListener;
import com.melvetor.common.ui.view.ZoneEventSupport;
import com.melvetor.common.ui.view.ZoneListener;
import com.melvetor.ren.client.views.generalconfig.view.GeneralConfigViewProxyIF;
import com.melvetor.ren.client.views.share.PlainDocumentWithLimitedLength;
import com.melvetor.ren.common.enums.ExtCommunicationOptionEnum;
import com.melvetor.ren.common.enums.LabReportPrintEnum;
import com.melvetor.ren.common.enums.UserManagementSystemEnum;
import com.melvetor.ren.common.enums.cardusage.CardUsageRetentionEnum;
import com.melvetor.ren.common.enums.fmlait.FmlaItMessagingVersionEnum;
import com.melvetor.ren.common.value.config.GeneralConfigInfo;
import com.melvetor.ren.common.value.config.GeneralConfigInfoValidator;
import com.melvetor.ren.common.value.config.LabApplicationEnum;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JToggleButton;
import javax.swing.JToggleButton.ToggleButtonModel;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
 * Implementation of GeneralConfigWKZoneModelIF.
 */
public class GeneralConfigWKZoneModel implements GeneralConfigWKZoneModelIF,
        DataChangeListener {

	// -----------------------------------------------------------------------
	// Fields
	// -----------------------------------------------------------------------

	private Document facilityDocument;
	/**
	 * The customer and system number documents, like the facility document, are built in the
	 * constructor as PlainDocumentWithLimitedLength with a length argument; the other text
	 * documents are plain documents.
	 */
	private Document customerNumberDocument;
	private Document systemNumberDocument;
	private Document remoteLicenseCodeDocument;
	/**
	 * A plain int, not a Swing model, so changing it through setRemoteUsersAllowed notifies no
	 * listener; loads copy it in and getCurrentGeneralConfigInfo reads it back.
	 */
	private int remoteUsersAllowed;
	private InstrumentTableModel instrumentsModel;
	private ToggleButtonModel clinicalStateModel;
	private ToggleButtonModel IndustrialStateModel;
	private ToggleButtonModel cfrEnabledStateModel;
	private ComboBoxModel inactivityTimerModel;
	private ComboBoxModel inactiveIsolateModel;
	private ComboBoxModel maintainIsolateDownloadModel;
	private ComboBoxModel extCommunicationOptionModel;
	private ComboBoxModel cardUsageRetentionModel;
	private DefaultComboBoxModel printerModel;
	private ToggleButtonModel labReportStateModel;
	private ToggleButtonModel autoLabReportPrintPaperModel;
	private ToggleButtonModel autoLabReportPrintPdfModel;
	private ToggleButtonModel autoPrintLabReportModel;
	private ToggleButtonModel autoPrintChartReportModel;
	private ToggleButtonModel autoPrintAESDetailReportModel;
	private ToggleButtonModel labReportAfterQualifiedStateModel;
	private ToggleButtonModel benchStateModel;
	private ToggleButtonModel patientDemographicsStateModel;
	private ToggleButtonModel longTermStorageStateModel;
	private ToggleButtonModel breakpointCategoryStateModel;
	private ToggleButtonModel backupStateModel;
	private ToggleButtonModel duplicateIsolateCheckStateModel;
	private Document defaultBackupLocationDocument;
	private Document defaultPdfLabReportLocationDocument;
	private Document computerLocationDocument;
	private BenchTableModel benchesModel;
	private OrgModifierTableModel orgModifierModel;
	/**
	 * The object last passed to setGeneralConfigInfo, kept as given; rollback reloads it, and the
	 * read-back falls back to its remote license code when the license document is empty.
	 */
	private GeneralConfigInfo lastSavedConfigInfo;
	/**
	 * A clone of lastSavedConfigInfo made on each load; getCurrentGeneralConfigInfo writes the
	 * model values into this instance and returns it, so repeated calls hand out the same object.
	 */
	private GeneralConfigInfo currentConfigInfo;
	private GeneralConfigViewProxyIF dataSource;
	/**
	 * Fires one zone event per load, carrying the info object that was loaded.
	 */
	private ZoneEventSupport zoneEventSupport = new ZoneEventSupport(this);
	/**
	 * One instance is registered on every model, so a single remove and add pass per model
	 * switches all change reporting off and back on, and the external DataChangeListeners hang off
	 * this instance.
	 */
	private GeneralConfigChangeListener generalConfigChangeListener = new GeneralConfigChangeListener();
	/**
	 * Not set by the constructor; setModelChangeListener must supply it before the first load,
	 * because setGeneralConfigInfo calls it without a null check.
	 */
	private GeneralConfigModelChangeListener modelChangeListener;
	/**
	 * True only while setGeneralConfigInfo is running, and exposed through isRefreshingData.
	 */
	private boolean refreshingData;
	private ToggleButtonModel mcFarlandStateModel;
	private ToggleButtonModel alertNonQCisolatesStateModel;
	private ToggleButtonModel windowsTechListStateModel;
	private ToggleButtonModel skeeperTechListStateModel;

	// -----------------------------------------------------------------------
	// Constructors
	// -----------------------------------------------------------------------
	/**
	 * Initializes the model with the view source which will perform
	 * asynchronous operation requested by the model. The source will notified
	 * the model after the call when data are available.
	 * 
	 * @param dataSource
	 *            the data source providing data to the model.
	 */
	public GeneralConfigWKZoneModel(GeneralConfigViewProxyIF dataSource) {
		// Registering here means any data change the source reports leads to dataChanged, which
		// queues a refresh.
		this.dataSource = dataSource;
		this.dataSource.addDataChangeListener(this);

		// The limited documents get the arguments 40, 10 and 10, while the remote license code and
		// the location documents are ordinary PlainDocuments.
		facilityDocument = new PlainDocumentWithLimitedLength(40);
		customerNumberDocument = new PlainDocumentWithLimitedLength(10);
		systemNumberDocument = new PlainDocumentWithLimitedLength(10);
		remoteLicenseCodeDocument = new PlainDocument();
		instrumentsModel = new InstrumentTableModel();
		clinicalStateModel = new ToggleButtonModel();
		IndustrialStateModel = new ToggleButtonModel();
		cfrEnabledStateModel = new ToggleButtonModel();

		// The validator's integer constraints decide which values the three numeric combo boxes
		// offer.
		GeneralConfigInfoValidator validator = new GeneralConfigInfoValidator();

		// The items are strings, so loads select String.valueOf of the stored int and the
		// read-back uses Integer.parseInt; putting Integer items here would make the string
		// selections fail to match.
		inactivityTimerModel = new DefaultComboBoxModel(
				getSequentialIntegerRange(validator
						.getInactivityTimerConstraint()));
		inactiveIsolateModel = new DefaultComboBoxModel(
				getSequentialIntegerRange(validator
						.getIsolateActiveWorkspaceConstraint()));
		maintainIsolateDownloadModel = new DefaultComboBoxModel(
				getSequentialIntegerRange(validator
						.getMaintainIsolateDownloadConstraint()));
		// The list starts with every defined communication option; setGeneralConfigInfo may remove
		// OPTION_HL7 from it.
		extCommunicationOptionModel = new DefaultComboBoxModel(
				ExtCommunicationOptionEnum.getDefinedEnums(ExtCommunicationOptionEnum.class));
		// Card usage retention choices are offered in the order given by getIncreasingOrder.
		cardUsageRetentionModel = new DefaultComboBoxModel(
				CardUsageRetentionEnum.getIncreasingOrder());

		// Passing null for both flavor and attributes asks for all print services; a null result
		// is treated like an empty list.
		PrintService[] availablePrinters = PrintServiceLookup.lookupPrintServices(
				null, null);
		List<String> printers = new ArrayList<String>();
		if( availablePrinters != null ) {
			for( PrintService printService : availablePrinters ) {
				printers.add(printService.getName());
			}
		}
		// With no printers the combo box is empty and has no selection; each load rebuilds this
		// list from a fresh lookup anyway.
		printerModel = new DefaultComboBoxModel(printers.toArray());
		labReportStateModel = new ToggleButtonModel();
		autoLabReportPrintPaperModel = new ToggleButtonModel();
		autoLabReportPrintPdfModel = new ToggleButtonModel();
		autoPrintLabReportModel = new ToggleButtonModel();
		autoPrintChartReportModel = new ToggleButtonModel();
		autoPrintAESDetailReportModel = new ToggleButtonModel();
		labReportAfterQualifiedStateModel = new ToggleButtonModel();
		benchStateModel = new ToggleButtonModel();
		mcFarlandStateModel = new ToggleButtonModel();
		patientDemographicsStateModel = new ToggleButtonModel();
		longTermStorageStateModel = new ToggleButtonModel();
		breakpointCategoryStateModel = new ToggleButtonModel();
		backupStateModel = new ToggleButtonModel();
		duplicateIsolateCheckStateModel = new ToggleButtonModel();
		defaultBackupLocationDocument = new PlainDocument();
		defaultPdfLabReportLocationDocument = new PlainDocument();
		computerLocationDocument = new PlainDocument();
		benchesModel = new BenchTableModel();
		orgModifierModel = new OrgModifierTableModel();
		alertNonQCisolatesStateModel = new ToggleButtonModel();
		windowsTechListStateModel = new ToggleButtonModel();
		skeeperTechListStateModel = new ToggleButtonModel();
	}

	/**
	 * Builds the inclusive range as strings, for example lower 5 and upper 10 give a count of 6
	 * and the items "5" through "10"; equal bounds give one item, and an upper bound below the
	 * lower bound by exactly one gives an empty array.
	 */
	private String[] getSequentialIntegerRange(
			GeneralConfigInfoValidator.IntegerConstraints constraints) {
		int lowerBound = constraints.getLowerBound();
		int upperBound = constraints.getUpperBound();

		// The added one makes the upper bound inclusive; a count below zero would make the array
		// allocation throw NegativeArraySizeException.
		int count = upperBound - lowerBound + 1;
		String[] values = new String[count];
		for (int i = 0; i < count; i++) {
			values[i] = String.valueOf(lowerBound + i);
		}
		return values;
	}

	// -----------------------------------------------------------------------
	// Methods defined in the interface GeneralConfigWKZoneModelIF
	// -----------------------------------------------------------------------

	/**
	 * Starts a request querying GeneralConfig data from the data source.
	 */
	public void refresh() {
		// Nothing is returned here; the command receives this model and the data source, and the
		// loaded data comes back through setGeneralConfigInfo.
		new GetGeneralConfigInfoCmd(this, dataSource).execute();
	}

	/**
	 * Loads a configuration into all models; with includingDemographic false, and after an earlier
	 * load, the previously saved patient demographics flag overrides the one in the incoming
	 * object.
	 */
	public void setGeneralConfigInfo(GeneralConfigInfo generalConfigInfo,
		boolean includingDemographic) {
		// Set before any listener is detached and cleared only as the last step, so an exception
		// part way through leaves it true.
		refreshingData = true;

		// deactivate listeners
		facilityDocument.removeDocumentListener(generalConfigChangeListener);
		// Every model drops the shared listener before its value is written, so the writes below
		// reach no DataChangeListener as if they were user edits.
		customerNumberDocument.removeDocumentListener(generalConfigChangeListener);
		systemNumberDocument.removeDocumentListener(generalConfigChangeListener);
		remoteLicenseCodeDocument.removeDocumentListener(generalConfigChangeListener);
		instrumentsModel.removeTableModelListener(generalConfigChangeListener);
		clinicalStateModel.removeActionListener(generalConfigChangeListener);
		IndustrialStateModel.removeActionListener(generalConfigChangeListener);
		cfrEnabledStateModel.removeActionListener(generalConfigChangeListener);
		inactivityTimerModel.removeListDataListener(generalConfigChangeListener);
		inactiveIsolateModel.removeListDataListener(generalConfigChangeListener);
		maintainIsolateDownloadModel.removeListDataListener(generalConfigChangeListener);
		extCommunicationOptionModel.removeListDataListener(generalConfigChangeListener);
		printerModel.removeListDataListener(generalConfigChangeListener);
		labReportStateModel.removeActionListener(generalConfigChangeListener);
		autoLabReportPrintPaperModel.removeActionListener(generalConfigChangeListener);
		autoLabReportPrintPdfModel.removeActionListener(generalConfigChangeListener);
		autoPrintLabReportModel.removeActionListener(generalConfigChangeListener);
		autoPrintChartReportModel.removeActionListener(generalConfigChangeListener);
		autoPrintAESDetailReportModel.removeActionListener(generalConfigChangeListener);
		labReportAfterQualifiedStateModel.removeActionListener(generalConfigChangeListener);
		benchStateModel.removeActionListener(generalConfigChangeListener);
		mcFarlandStateModel.removeActionListener(generalConfigChangeListener);
		patientDemographicsStateModel.removeActionListener(generalConfigChangeListener);
		longTermStorageStateModel.removeActionListener(generalConfigChangeListener);
		breakpointCategoryStateModel.removeActionListener(generalConfigChangeListener);
		backupStateModel.removeActionListener(generalConfigChangeListener);
		duplicateIsolateCheckStateModel.removeActionListener(generalConfigChangeListener);
		defaultBackupLocationDocument.removeDocumentListener(generalConfigChangeListener);
		defaultPdfLabReportLocationDocument.removeDocumentListener(generalConfigChangeListener);
		computerLocationDocument.removeDocumentListener(generalConfigChangeListener);
		benchesModel.removeTableModelListener(generalConfigChangeListener);
		orgModifierModel.removeTableModelListener(generalConfigChangeListener);
		cardUsageRetentionModel.removeListDataListener(generalConfigChangeListener);
		alertNonQCisolatesStateModel.removeActionListener(generalConfigChangeListener);
		windowsTechListStateModel.removeActionListener(generalConfigChangeListener);
		skeeperTechListStateModel.removeActionListener(generalConfigChangeListener);

		// keep the last saved demographics setting unless it is included
		if (!includingDemographic && lastSavedConfigInfo != null) {
			// This writes into the caller's object, so the caller sees the preserved flag as well;
			// on the first load lastSavedConfigInfo is null and the incoming flag stands.
			generalConfigInfo.setEnablePatientProductDemographics(lastSavedConfigInfo
				.isEnablePatientProductDemographics());
		}

		// The demographics step runs first so the saved object already carries the preserved flag;
		// the models are then filled from the clone, not from the saved object.
		lastSavedConfigInfo = generalConfigInfo;
		currentConfigInfo = (GeneralConfigInfo) generalConfigInfo.clone();

		try {
			// Each text document is emptied and then refilled from the clone, so no text from the
			// previous load is left over.
			facilityDocument.remove(0, facilityDocument.getLength());
			facilityDocument.insertString(0, currentConfigInfo.getFacilityName(), null);
			customerNumberDocument.remove(0,customerNumberDocument.getLength());
			customerNumberDocument.insertString(0, currentConfigInfo.getCustomerNumber(), null);
			systemNumberDocument.remove(0, systemNumberDocument.getLength());
			systemNumberDocument.insertString(0, currentConfigInfo.getSystemNumber(), null);
			// The remote license document is only emptied, so it shows nothing after a load, and
			// the read-back then keeps the saved code unless the user typed a new one.
			remoteLicenseCodeDocument.remove(0, remoteLicenseCodeDocument.getLength());

			defaultBackupLocationDocument.remove(0, defaultBackupLocationDocument.getLength());
			defaultBackupLocationDocument.insertString(0,
				currentConfigInfo.getDefaultBackupLocation(), null);
			defaultPdfLabReportLocationDocument.remove(0,
				defaultPdfLabReportLocationDocument.getLength());
			defaultPdfLabReportLocationDocument.insertString(0,
				currentConfigInfo.getDefaultPdfLabReportLocation(), null);
			computerLocationDocument.remove(0, computerLocationDocument.getLength());
			computerLocationDocument.insertString(0,
				currentConfigInfo.getComputerLocation(), null);
		} catch (BadLocationException ex) {
			// Only the exception text is carried into the IllegalArgumentException.
			throw new IllegalArgumentException(ex.toString());
		}

		// Read from the incoming object, not from the clone that the other fields use.
		setRemoteUsersAllowed(generalConfigInfo.getRemoteUsersAllowed());

		instrumentsModel.setInstrumentsInfo( currentConfigInfo.getInstrument());

		// Only CLINICAL and INDUSTRY are handled, and each branch selects only its own toggle;
		// bench support follows the stored flag for clinical and is forced off for industry, while
		// any other lab value leaves these toggles as they were.
		if(LabApplicationEnum.CLINICAL.equals(currentConfigInfo.getLabEnum()) ) {
			clinicalStateModel.setSelected(true);
			benchStateModel.setSelected(currentConfigInfo.isEnableBench());
		}
		else if(LabApplicationEnum.INDUSTRY.equals(currentConfigInfo.getLabEnum()) ) {
			IndustrialStateModel.setSelected(true);
			benchStateModel.setSelected(false);
		}

		mcFarlandStateModel.setSelected(currentConfigInfo.isMcFarlandEnabled());
		cfrEnabledStateModel.setSelected(currentConfigInfo.isEnable21CFR());

		// Selection uses the string form to match the items from getSequentialIntegerRange;
		// DefaultComboBoxModel accepts a selected item that is not in its list, so an out-of-range
		// stored value is still selected and parsed back unchanged.
		inactivityTimerModel.setSelectedItem(String.valueOf(currentConfigInfo.getInActivityTimer()));
		inactiveIsolateModel.setSelectedItem(String.valueOf(currentConfigInfo.getRemoveIsoFromActiveWorkTime()));
		maintainIsolateDownloadModel.setSelectedItem(String.valueOf(currentConfigInfo.getMaintainIsolateDownload()));

		// When the loaded option is not HL7, that option is removed from the list; nothing in this
		// class adds it back, so it stays out on later loads.
		if(!currentConfigInfo.getExtCommunicationOption().equals(ExtCommunicationOptionEnum.OPTION_HL7)) {
			((DefaultComboBoxModel)extCommunicationOptionModel).removeElement(ExtCommunicationOptionEnum.OPTION_HL7);
		}

		extCommunicationOptionModel.setSelectedItem(currentConfigInfo.getExtCommunicationOption());

		UserManagementSystemEnum techListSource = currentConfigInfo.getTechListSource();
		// The tech list source maps onto two toggles: ALL selects both, WINDOWS or SKEEPER selects
		// only the matching one, and any other value selects neither.
		windowsTechListStateModel.setSelected( techListSource == UserManagementSystemEnum.WINDOWS || techListSource == UserManagementSystemEnum.ALL);
		skeeperTechListStateModel.setSelected( techListSource == UserManagementSystemEnum.SKEEPER || techListSource == UserManagementSystemEnum.ALL);

		// The printer list is rebuilt from a fresh lookup on each load; addElement on the emptied
		// model selects the first printer, and the next call then replaces that selection.
		printerModel.removeAllElements();
		PrintService[] availablePrinters = PrintServiceLookup.lookupPrintServices(
				null, null);
		if( availablePrinters != null ) {
			for( PrintService printService : availablePrinters ) {
				printerModel.addElement(printService.getName());
			}
		}

        // The stored default printer becomes the selection even when no installed printer has that
        // name.
        printerModel.setSelectedItem(currentConfigInfo.getDefaultPrinter());

		// The stored LabReportPrint value is split into two toggles with isPaper and isPDF;
		// getLabReportPrint joins them again on read-back.
		autoLabReportPrintPaperModel.setSelected(currentConfigInfo.getLabReportPrint().isPaper());
		autoLabReportPrintPdfModel.setSelected(currentConfigInfo.getLabReportPrint().isPDF());
		labReportStateModel.setSelected(currentConfigInfo.isEnableAutoPrintLabRep());
		autoPrintLabReportModel.setSelected(currentConfigInfo.isAutoPrintLabReport());
		autoPrintChartReportModel.setSelected(currentConfigInfo.isAutoPrintChartReport());
		autoPrintAESDetailReportModel.setSelected(currentConfigInfo.isAutoPrintAESDetailReport());
		labReportAfterQualifiedStateModel.setSelected(currentConfigInfo.isPromptToPrintLabRepAfterQualAndReview());

		patientDemographicsStateModel.setSelected( currentConfigInfo.isEnablePatientProductDemographics() );

		longTermStorageStateModel.setSelected( currentConfigInfo.isEnableLongTermStorage() );
		breakpointCategoryStateModel.setSelected( currentConfigInfo.isEnableBreakpointCategory() );

		backupStateModel.setSelected( currentConfigInfo.isEnableAutomaticBackup() );
		duplicateIsolateCheckStateModel.setSelected( currentConfigInfo.isEnableDuplicateIsolateCheck() );

		benchesModel.setBenchesInfo( currentConfigInfo.getBenchNameList() );
		orgModifierModel.setOrgModifierList( currentConfigInfo.getOrgModifierList() );
		
		// The selected item is the enum object itself, and the read-back casts it to
		// CardUsageRetentionEnum.
		cardUsageRetentionModel.setSelectedItem(currentConfigInfo.getCardUsageRetention());

		alertNonQCisolatesStateModel.setSelected( currentConfigInfo.isEnableAlarmNonQcIsolates());

		// The zone event carries the incoming object and fires while the change listener is still
		// detached.
		zoneEventSupport.fireZoneEvent(generalConfigInfo);

		// reactivate the listeners
		facilityDocument.addDocumentListener(generalConfigChangeListener);
		// The listeners are attached again only after every model holds its new value, so later
		// changes are reported as user edits.
		customerNumberDocument.addDocumentListener(generalConfigChangeListener);
		systemNumberDocument.addDocumentListener(generalConfigChangeListener);
		remoteLicenseCodeDocument.addDocumentListener(generalConfigChangeListener);
		instrumentsModel.addTableModelListener(generalConfigChangeListener);
		clinicalStateModel.addActionListener(generalConfigChangeListener);
		IndustrialStateModel.addActionListener(generalConfigChangeListener);
		cfrEnabledStateModel.addActionListener(generalConfigChangeListener);
		inactivityTimerModel.addListDataListener(generalConfigChangeListener);
		inactiveIsolateModel.addListDataListener(generalConfigChangeListener);
		maintainIsolateDownloadModel.addListDataListener(generalConfigChangeListener);
		extCommunicationOptionModel.addListDataListener(generalConfigChangeListener);
		printerModel.addListDataListener(generalConfigChangeListener);
		labReportStateModel.addActionListener(generalConfigChangeListener);
		autoPrintLabReportModel.addActionListener(generalConfigChangeListener);
		autoPrintChartReportModel.addActionListener(generalConfigChangeListener);
		autoPrintAESDetailReportModel.addActionListener(generalConfigChangeListener);
		autoLabReportPrintPaperModel.addActionListener(generalConfigChangeListener);
		autoLabReportPrintPdfModel.addActionListener(generalConfigChangeListener);
		labReportAfterQualifiedStateModel.addActionListener(generalConfigChangeListener);
		benchStateModel.addActionListener(generalConfigChangeListener);
		mcFarlandStateModel.addActionListener(generalConfigChangeListener);
		backupStateModel.addActionListener(generalConfigChangeListener);
		defaultBackupLocationDocument.addDocumentListener(generalConfigChangeListener);
		defaultPdfLabReportLocationDocument.addDocumentListener(generalConfigChangeListener);
		computerLocationDocument.addDocumentListener(generalConfigChangeListener);
		patientDemographicsStateModel.addActionListener(generalConfigChangeListener);
		longTermStorageStateModel.addActionListener(generalConfigChangeListener);
		breakpointCategoryStateModel.addActionListener(generalConfigChangeListener);
		duplicateIsolateCheckStateModel.addActionListener(generalConfigChangeListener);
		benchesModel.addTableModelListener(generalConfigChangeListener);
		orgModifierModel.addTableModelListener(generalConfigChangeListener);
		cardUsageRetentionModel.addListDataListener(generalConfigChangeListener);
		alertNonQCisolatesStateModel.addActionListener(generalConfigChangeListener);
		windowsTechListStateModel.addActionListener(generalConfigChangeListener);
		skeeperTechListStateModel.addActionListener(generalConfigChangeListener);

		// Called after the listeners are back but while refreshingData is still true.
		modelChangeListener.modelChanged();
		refreshingData = false;
	}

	/**
	 * Copies the model state into currentConfigInfo and returns it; a load must come first,
	 * because currentConfigInfo and lastSavedConfigInfo start out null.
	 */
	public GeneralConfigInfo getCurrentGeneralConfigInfo() {
		try {
			currentConfigInfo.setFacilityName(facilityDocument.getText(0, facilityDocument.getLength()));
			currentConfigInfo.setCustomerNumber(customerNumberDocument.getText(0, customerNumberDocument.getLength()));
			currentConfigInfo.setSystemNumber(systemNumberDocument.getText(0, systemNumberDocument.getLength()));
			// An empty license document means the user entered nothing since the last load, so the
			// saved code is kept.
			if (remoteLicenseCodeDocument.getLength() > 0)
				currentConfigInfo.setRemoteLicenseCode( remoteLicenseCodeDocument.getText(0, remoteLicenseCodeDocument.getLength()));
			else
				currentConfigInfo.setRemoteLicenseCode( lastSavedConfigInfo.getRemoteLicenseCode());
			currentConfigInfo.setDefaultBackupLocation(defaultBackupLocationDocument.getText(0, defaultBackupLocationDocument.getLength()));
			currentConfigInfo.setDefaultPdfLabReportLocation(defaultPdfLabReportLocationDocument.getText(0,defaultPdfLabReportLocationDocument.getLength()));
			currentConfigInfo.setComputerLocation(computerLocationDocument.getText(0, computerLocationDocument.getLength()));
		} catch(BadLocationException ex) {
			throw new IllegalArgumentException(ex.toString());
		}

		// Clinical wins if both toggles are selected, and having neither selected throws
		// IllegalStateException.
		if( clinicalStateModel.isSelected() ) {
			currentConfigInfo.setLabEnum(LabApplicationEnum.CLINICAL);
		} else if( IndustrialStateModel.isSelected() ) {
			currentConfigInfo.setLabEnum(LabApplicationEnum.INDUSTRY);
		} else {
			throw new IllegalStateException("Must be either Clinical model or Industry model");
		}
		currentConfigInfo.setRemoteUsersAllowed( getRemoteUsersAllowed());
		currentConfigInfo.setEnable21CFR( cfrEnabledStateModel.isSelected());
        // The messaging version is set to V4 on every read-back, whatever value was loaded.
        currentConfigInfo.setFmlaItMessagingVersion(FmlaItMessagingVersionEnum.V4);
		// The three numeric combo boxes must have a selection, since Integer.parseInt of a null
		// item throws.
		currentConfigInfo.setInActivityTimer( Integer.parseInt((String)inactivityTimerModel.getSelectedItem()));
        currentConfigInfo.setMaintainIsolateDownload(Integer.parseInt((String)maintainIsolateDownloadModel.getSelectedItem()));
		currentConfigInfo.setRemoveIsoFromActiveWorkTime( Integer.parseInt((String)inactiveIsolateModel.getSelectedItem()));
		currentConfigInfo.setExtCommunicationOption( (ExtCommunicationOptionEnum) extCommunicationOptionModel.getSelectedItem());
		// A printer selection is needed here, because toString on a null selection throws
		// NullPointerException.
		currentConfigInfo.setDefaultPrinter(printerModel.getSelectedItem().toString());
		currentConfigInfo.setEnableAutoPrintLabRep(labReportStateModel.isSelected());
		currentConfigInfo.setAutoPrintLabReport(autoPrintLabReportModel.isSelected());
		currentConfigInfo.setAutoPrintChartReport(autoPrintChartReportModel.isSelected());
		currentConfigInfo.setAutoPrintAESDetailReport(autoPrintAESDetailReportModel.isSelected());
		currentConfigInfo.setLabReportPrint(getLabReportPrint());
		currentConfigInfo.setPromptToPrintLabRepAfterQualAndReview(labReportAfterQualifiedStateModel.isSelected());
		currentConfigInfo.setEnableBench(benchStateModel.isSelected());
		currentConfigInfo.setMcFarlandEnabled(mcFarlandStateModel.isSelected());
		currentConfigInfo.setEnableAutomaticBackup(backupStateModel.isSelected());
		currentConfigInfo.setBenchNameList( benchesModel.getBenchesInfo() );
		currentConfigInfo.setEnablePatientProductDemographics( patientDemographicsStateModel.isSelected() );
		currentConfigInfo.setEnableLongTermStorage(longTermStorageStateModel.isSelected());
		currentConfigInfo.setEnableBreakpointCategory(breakpointCategoryStateModel.isSelected());
		currentConfigInfo.setEnableDuplicateIsolateCheck(duplicateIsolateCheckStateModel.isSelected());
		currentConfigInfo.setOrgModifierList(orgModifierModel.getOrgModifierInfo());
		currentConfigInfo.setCardUsageAge((CardUsageRetentionEnum)cardUsageRetentionModel.getSelectedItem());
		currentConfigInfo.setEnableAlarmNonQcIsolates(alertNonQCisolatesStateModel.isSelected());
		
		currentConfigInfo.setInstrument( instrumentsModel.getInstrumentsInfo() );
		// Both toggles give ALL and Skeeper alone gives SKEEPER; Windows alone and the case of
		// neither selected both give WINDOWS.
		if(skeeperTechListStateModel.isSelected() ) {
			currentConfigInfo.setTechListSource( windowsTechListStateModel.isSelected() ? UserManagementSystemEnum.ALL : UserManagementSystemEnum.SKEEPER);
		}
		else {
			currentConfigInfo.setTechListSource(UserManagementSystemEnum.WINDOWS);
		}
		
		return currentConfigInfo;
	}
	
	/**
	 * Joins the two toggles: PDF and paper give BOTH, PDF alone gives PDF, paper alone gives
	 * PAPER, and neither gives NONE.
	 */
	private LabReportPrintEnum getLabReportPrint() {
		if (autoLabReportPrintPdfModel.isSelected() && autoLabReportPrintPaperModel.isSelected())
			return LabReportPrintEnum.BOTH;

		if(autoLabReportPrintPdfModel.isSelected())
			return LabReportPrintEnum.PDF;

		if(autoLabReportPrintPaperModel.isSelected())
			return LabReportPrintEnum.PAPER;

		return LabReportPrintEnum.NONE;

	}

	public void rollback() {
		// Reloads the saved object with its own demographics flag and makes a fresh clone of it,
		// which discards all unsaved edits; a load must have happened first.
		setGeneralConfigInfo(lastSavedConfigInfo, true);
	}

	// -----------------------------------------------------------------------
	// Methods defined in the interface GeneralConfigWKZoneModelIF
	// -----------------------------------------------------------------------
	/**
	 * {@inheritDoc}
	 */
	@Override
        public Document getFacilityDocument() {
		// The getters return the live models, so views bound to them see each load as it is
		// applied.
		return facilityDocument;
	}
        
	/**
	 * {@inheritDoc}
	 */
	@Override
	 public Document getCustomerNumberDocument() {
		return customerNumberDocument;
	}
        
	/**
	 * {@inheritDoc}
	 */
	@Override
	 public Document getSystemNumberDocument() {
		return systemNumberDocument;
	}

	/**
	 * {@inheritDoc}
	 */
	 @Override
	 public ToggleButtonModel getClinicalApplicationState() {
		return clinicalStateModel;
	}

	/**
	 * {@inheritDoc}
	 */
	 @Override
	 public OrgModifierTableModel getOrgModifiers() {
		 return orgModifierModel;
	 }
	/**
	 * {@inheritDoc}
	 */
	 @Override
	 public ToggleButtonModel getIndustrialApplicationState() {
		return IndustrialStateModel;
	}
         
	/**
	 * {@inheritDoc}
	 */
	 @Override
	 public ToggleButtonModel get21CFREnabledState() {
		return cfrEnabledStateModel;
	}
         
	/**
	 * {@inheritDoc}
	 */
	 @Override
	 public ComboBoxModel getInactivityTimerModel() {
		return inactivityTimerModel;
	}
         
	/**
	 * {@inheritDoc}
	 */
	 @Override
	 public ComboBoxModel getInactiveIsolateModel() {
		return inactiveIsolateModel;
	}
        
	/**
	 * {@inheritDoc}
	 */
	 @Override
	 public ComboBoxModel getMaintainIsolateDownloadModel() {
		return maintainIsolateDownloadModel;
	}
	/**
	 * {@inheritDoc}
	 */
	 @Override
	 public ComboBoxModel getExtCommunicationOptionModel() {
		return extCommunicationOptionModel;
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public ComboBoxModel getCardUsageRetentionModel() {
		return cardUsageRetentionModel;
	}
	/**
	 * {@inheritDoc}
	 */
	 @Override
	 public ComboBoxModel getPrinterModel() {
		return printerModel;
	}

	/**
	 * {@inheritDoc}
	 */
	 @Override
	 public ToggleButtonModel getLabReportState() {
		return labReportStateModel;
	}

	/**
	 * {@inheritDoc}
	 */
	 @Override
	 public ToggleButtonModel getLabReportAfterQualifiedState() {
		return labReportAfterQualifiedStateModel;
	}

	/**
	 * {@inheritDoc}
	 */
	 @Override
	 public ToggleButtonModel getBenchState() {
		return benchStateModel;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ToggleButtonModel getMcFarlandState() {
		return mcFarlandStateModel;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ToggleButtonModel getPatientDemographicsState() {
		return patientDemographicsStateModel;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ToggleButtonModel getLongTermStorageState() {
		return longTermStorageStateModel;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ToggleButtonModel getBreakpointCategoryStateModel() {
		return breakpointCategoryStateModel;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ToggleButtonModel getBackupState() {
		return backupStateModel;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public BenchTableModel getBenches() {
		return benchesModel;
	}

	public void addZoneListener(ZoneListener listener) {
		// Zone listeners receive the event fired at the end of every setGeneralConfigInfo.
		zoneEventSupport.addZoneListener(listener);
	}

	public void removeZoneListener(ZoneListener listener) {
		zoneEventSupport.removeZoneListener(listener);
	}

	public void addDataChangeListener(DataChangeListener l) {
		// Data change listeners are registered on the inner listener, whose event support was
		// built with that inner object, not with this model.
		generalConfigChangeListener.addDataChangeListener(l);
	}

	public void removeDataChangeListener(DataChangeListener l) {
		generalConfigChangeListener.removeDataChangeListener(l);
	}

	@Override
	public InstrumentTableModel getInstruments() {
		return instrumentsModel;
	}

	/**
	 * @param instrumentsModel the model to set
	 */
	public void setInstruments(InstrumentTableModel instrumentsModel) {
		// The new model takes over the reference only; it gets the shared change listener at the
		// next setGeneralConfigInfo, which also loads it.
		this.instrumentsModel = instrumentsModel;
	}

	// -----------------------------------------------------------------------
	// Methods defined in the interface DataChangeListener
	// -----------------------------------------------------------------------

	public void dataChanged(DataChangeEvent e) {
		// The event contents are ignored; invokeLater runs the refresh on the event dispatch
		// thread even when the source notifies from another thread.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				refresh();
			}
		});
	}

	@Override
	public void notifyChangeInProgress() {
		// Passing null is accepted because tableChanged ignores its argument, so this fires the
		// same data change as a user edit.
		generalConfigChangeListener.tableChanged(null);
	}

	/**
	 * Listen to data change caused by the user.
	 */
	private static class GeneralConfigChangeListener implements ListDataListener,
                                ActionListener, TableModelListener, DocumentListener {
		/**
		 * Built with the inner listener as its source object.
		 */
		private DataChangeEventSupport dataChangeEventSupport = new DataChangeEventSupport(this);

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void actionPerformed(ActionEvent e) {
			// Each handler fires the same data change with an empty string, whatever the event
			// contains.
			dataChangeEventSupport.fireDataChanged("");
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void changedUpdate(DocumentEvent e) {
			dataChangeEventSupport.fireDataChanged("");
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void insertUpdate(DocumentEvent e) {
			dataChangeEventSupport.fireDataChanged("");
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void removeUpdate(DocumentEvent e) {
			dataChangeEventSupport.fireDataChanged("");
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void contentsChanged(ListDataEvent e) {
			// DefaultComboBoxModel reports a selection change as contentsChanged, so choosing a
			// combo box value counts as an edit, while the two interval callbacks below do
			// nothing, so adding or removing items fires nothing.
			dataChangeEventSupport.fireDataChanged("");
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void intervalAdded(ListDataEvent e) {
			// Empty
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void intervalRemoved(ListDataEvent e) {
			// Empty
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void tableChanged(TableModelEvent e) {
			// Table edits in the instrument, bench and organism modifier models all arrive here.
			dataChangeEventSupport.fireDataChanged("");
		}

		public void addDataChangeListener(DataChangeListener l) {
			dataChangeEventSupport.addDataChangeListener(l);
		}

		public void removeDataChangeListener(DataChangeListener l) {
			dataChangeEventSupport.removeDataChangeListener(l);
		}
	}
        
	/**
	 * {@inheritDoc}
	 */
	 @Override
	 public Document getBackupLocation() {
		return defaultBackupLocationDocument;
	}
         
	/**
	 * {@inheritDoc}
	 */
	@Override
	public Document getDefaultPdfLabReportLocation() {
		return defaultPdfLabReportLocationDocument;
	}

   /**
    * Sets the Remote License document with the specified parameter
    * @param remoteLicenseCodeDocument parameter
    */
  public void setRemoteLicenseCodeDocument(Document remoteLicenseCodeDocument) {
    // The new document gets the shared change listener only at the next setGeneralConfigInfo,
    // which also empties it.
    this.remoteLicenseCodeDocument = remoteLicenseCodeDocument;
  }
        
  @Override
  public Document getRemoteLicenseCodeDocument() {
    return remoteLicenseCodeDocument;
  }

  /**
   * Sets the remote users allowed with the specified parameter
   * @param remoteUsersAllowed users allowed with remote access
   */
  public void setRemoteUsersAllowed(int remoteUsersAllowed) {
    // No change event is fired; only getCurrentGeneralConfigInfo reads this value back into the
    // configuration.
    this.remoteUsersAllowed = remoteUsersAllowed;
  }
          
  @Override
  public int getRemoteUsersAllowed() {
    return this.remoteUsersAllowed;
  }

  /**
   * @see GeneralConfigWKZoneModelIF#getComputerLocationDocument()
   */
  @Override
  public Document getComputerLocationDocument() {
    return computerLocationDocument;
  }
  
  public void setModelChangeListener( GeneralConfigModelChangeListener modelChangeListener ) {
    // Must run before the first setGeneralConfigInfo, which calls this listener at its end.
    this.modelChangeListener = modelChangeListener;
  }

  public GeneralConfigViewProxyIF getDataSource() {
    return dataSource;
  }

  @Override
  public boolean isRefreshingData() {
    // True from the start of setGeneralConfigInfo until its final step, including during the zone
    // event and the modelChanged call.
    return this.refreshingData;
  }
  /**
   * {@inheritDoc}
   */
  	@Override
  	public ToggleButtonModel getDuplicateIsolateCheckState() {
  		return duplicateIsolateCheckStateModel;
  	}

	@Override
	public ToggleButtonModel getAlertNoQCIsolatesState() {
		return alertNonQCisolatesStateModel;
	}

	@Override
	public ToggleButtonModel getAutoLabReportPrintPdfModel() {
		// This and the paper toggle together decide the LabReportPrint value through
		// getLabReportPrint.
		return autoLabReportPrintPdfModel;
	}

	@Override
	public ToggleButtonModel getAutoLabReportPrintPaperModel() {
		return autoLabReportPrintPaperModel;
	}

	@Override
	public ToggleButtonModel getTechListDefinedInWindowsState() {
		return windowsTechListStateModel;
	}

	@Override
	public ToggleButtonModel getTechListDefinedInSkeeperState() {
		return skeeperTechListStateModel;
	}

	@Override
	public JToggleButton.ToggleButtonModel getAutoPrintLabReportModel() {
		// These three auto print toggles are loaded and read back each on their own, apart from
		// the toggle returned by getLabReportState.
		return autoPrintLabReportModel;
	}

	@Override
	public JToggleButton.ToggleButtonModel getAutoPrintChartReportModel() {
		return autoPrintChartReportModel;
	}

	@Override
	public JToggleButton.ToggleButtonModel getAutoPrintAESDetailReportModel() {
		return autoPrintAESDetailReportModel;
	}
}

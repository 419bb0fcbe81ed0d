/*
 * Builds a two-tab Swing editor for general system settings and binds each widget to a document,
 * button model, combo model or table model supplied by a GeneralConfigWKZoneModelIF. The
 * constructor runs a fixed sequence: attach the model, translate texts, tune components, register
 * listeners, lay out the tabs, then install column editors. Listeners keep dependent controls
 * consistent: CFR forces long-term storage on, industry mode clears bench and demographics, and
 * deselecting one tech-list box selects the other. Risky changes ask for confirmation through
 * RenDialogBoxUtil. Validation and table-editing helpers serve the rest of the workzone, and inner
 * renderers and a mouse listener drive per-row instrument deletion.
 */
package com.melvetor.ren.client.views.generalconfig.wz;

import com.melvetor.common.i18n.translator.Translator;
import com.melvetor.common.i18n.translator.TranslatorFactory;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.common.swing.table.QuickEditTable;
import com.melvetor.common.ui.BmxJTextField;
import com.melvetor.common.ui.RenDialogBoxUtil;
import com.melvetor.common.ui.RenUIConst;
import com.melvetor.common.ui.view.WorkingZoneUI;
import com.melvetor.ren.client.message.RenClientSystemMessageCode;
import com.melvetor.ren.client.views.share.SectionHeaderLabel;
import com.melvetor.ren.common.enums.ExtCommunicationOptionEnum;
import com.melvetor.ren.common.enums.LabReportPrintEnum;
import com.melvetor.ren.common.value.config.BenchInfo;
import com.melvetor.ren.common.value.config.OrgModifierInfo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.Serializable;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.apache.commons.lang.StringUtils;

/**
 * The user interface of the General Configuration workzone.
 * 
 */
public class GeneralConfigWKZoneUI extends WorkingZoneUI {

	private static final long serialVersionUID = 1L;

	/**
	 * Confirmation shown by the external-communication listener when the option moves from BCI to
	 * MYLA. It is created once and shared by every instance, as are the other message constants
	 * below.
	 */
	private static final SystemMessage GEN_CONFIG_CONFIRM_FMLA_IT_ENABLED_MSG = new SystemMessage(
			RenClientSystemMessageCode.GEN_CONFIG_CONFIRM_FMLA_IT_ENABLED);

	/**
	 * Confirmation shown by the same listener when the option moves from BCI to HL7.
	 */
	private static final SystemMessage GEN_CONFIG_CONFIRM_HL7_ENABLED_MSG = new SystemMessage(
			RenClientSystemMessageCode.GEN_CONFIG_CONFIRM_HL7_ENABLED);

	/**
	 * Warning shown by OrgModifierTextFocusListener the first time an organism-quantity cell is
	 * edited while MYLA is the selected communication option.
	 */
	private static final SystemMessage EDIT_ORG_QTY_CONFIG_FMLA_IT_ENABLED = new SystemMessage(
			RenClientSystemMessageCode.EDIT_ORG_QTY_CONFIG_FMLA_IT_ENABLED);

	/**
	 * Used by the duplicate-isolate listener when the box has just been ticked; a declined
	 * confirmation unticks it again.
	 */
	private static final SystemMessage GEN_CONFIG_CONFIRM_DUPLICATE_ISOLATE_CHECK_ENABLED_MSG = new SystemMessage(
			RenClientSystemMessageCode.GEN_CONFIG_CONFIRM_DUPLICATE_ISOLATE_CHECK_ENABLED);

	/**
	 * Used by the duplicate-isolate listener when the box has just been unticked; a declined
	 * confirmation ticks it again.
	 */
	private static final SystemMessage GEN_CONFIG_CONFIRM_DUPLICATE_ISOLATE_CHECK_DISABLED_MSG = new SystemMessage(
			RenClientSystemMessageCode.GEN_CONFIG_CONFIRM_DUPLICATE_ISOLATE_CHECK_DISABLED);

	/**
	 * Index of the bench name column. configColumnEditors gives this column the 40-character
	 * editor, and the add-bench handler opens column 1, which matches this value. The field is
	 * public, static and not final, so a change to it affects every instance.
	 */
	public static int BENCH_COLUMN_NO = 1;

	/**
	 * Pixel widths, one entry per column, read by setComponentTableWidth. The instrument table
	 * uses four entries and the bench and organism tables two each. Only the first entry becomes a
	 * fixed width; the others are minimums.
	 */
	private static final int[] INSTRUMENT_TABLE_WIDTH = { 40, 150, 100, 60 };

	private static final int[] BENCH_TABLE_WIDTH = { 40, 100 };

	private static final int[] ORG_MODIFIER_TABLE_WIDTH = { 40, 150 };

	/**
	 * Index of the system tab. layoutComponents adds that panel first, and both resetDefaultTab
	 * and isDefaultTabSelected depend on that order.
	 */
	private static final int SYSTEM_CONFIG_TAB_INDEX = 0;

	/*
	 * GUI Components declared here.
	 */
	// System Info
	private JLabel systemInfoSectionLabel = new SectionHeaderLabel();
	private JLabel facilityNameLabel = new JLabel();
	private JLabel customerNoLabel = new JLabel();
	private JLabel systemNoLabel = new JLabel();
	private JTextField facilityNameTextField = new BmxJTextField();
	private JTextField customerNoTextField = new BmxJTextField();
	private JTextField systemNoTextField = new BmxJTextField();

	// Instrument List
	private JLabel instrumentLabel = new JLabel();
	private JScrollPane instrumentTableScrollPane = new JScrollPane();

	// System Properties
	private JLabel systemPropsSectionLabel = new SectionHeaderLabel();
	private JPanel modePanel = new JPanel();
	/**
	 * Titled border of the mode panel. translate() hands it over under the key
	 * modePanelBorderTitle, and initUIelements wraps it in a compound border with a 3-pixel empty
	 * inner margin.
	 */
	private TitledBorder modePanelBorder = BorderFactory.createTitledBorder(
			BorderFactory.createLineBorder(SystemColor.controlText, 1),
			"Not the right border text");
	private JScrollPane modeScrollPane = new JScrollPane();
	private JTextPane modeTextPane = new JTextPane();
	private JRadioButton clinicalRadioButton = new JRadioButton();
	private JRadioButton industryRadioButton = new JRadioButton();
	private JCheckBox cfrCheckBox = new JCheckBox();
	private JLabel inactivityTimeLabel = new JLabel();
	private JComboBox inactivityTimeComboBox = new JComboBox();
	private JLabel inactivityTimeUnitLabel = new JLabel();
	private JLabel inactivityDaysLabel = new JLabel();
	private JComboBox inactiveDaysComboBox = new JComboBox();
	private JLabel inactivityDaysUnitLabel = new JLabel();
	private JLabel maintainIsolateDownloadLabel = new JLabel();
	private JComboBox maintainIsolateDownloadComboBox = new JComboBox();
	private JLabel maintainIsolateDownloadUnitLabel = new JLabel();
	private JLabel logonAttemptLabel = new JLabel();
	private JLabel extCommunicationOptionLabel = new JLabel();
	/**
	 * Its item listener asks for confirmation when the option moves away from BCI, and a custom
	 * renderer set in initUIelements highlights the HL7 entry.
	 */
	protected JComboBox<ExtCommunicationOptionEnum> extCommunicationOptionComboBox = new JComboBox<ExtCommunicationOptionEnum>();
	private JLabel remoteLicenseLabel = new JLabel("License here!");
	private JTextField remoteLicense = new BmxJTextField();
	private JLabel licensedUsersAllowedLabel = new JLabel("users allowed!");
	private JLabel computerLocationLabel = new JLabel();
	private JTextField computerLocationTextField = new BmxJTextField(25);
	private JComboBox cardUsageRetentionComboBox = new JComboBox();
	private JLabel cardUsageRetentionLabel = new JLabel();

	// Auto Print
	private JLabel autoPrintSectionLabel = new SectionHeaderLabel();
	protected JCheckBox labReportCheckBox = new JCheckBox();
	protected JCheckBox autoPrintLabReportBox = new JCheckBox();
	protected JCheckBox autoPrintChartReportBox = new JCheckBox();
	protected JCheckBox autoPrintAESDetailReportBox = new JCheckBox();
	protected JCheckBox autoLabReportPrintPaperCheckBox = new JCheckBox();
	protected JCheckBox autoLabReportPrintPdfCheckBox = new JCheckBox();
	protected JTextField defaultPdfLabReportLocationTextField = new BmxJTextField();
	protected JButton browsePdfLabReportLocationButton = new JButton();
	private JCheckBox afterQualifiedCheckBox = new JCheckBox();
	private JLabel defaultPrinterLabel = new JLabel();
	private JLabel reportsToAutoPrintLabel = new JLabel();
	private JComboBox defaultPrinterComboBox = new JComboBox();

	// Backup/Restore Info
	private JLabel backupRestoreSectionLabel = new SectionHeaderLabel();
	private JCheckBox enableBackupCheckBox = new JCheckBox();
	private JLabel backupLocationLabel = new JLabel();
	private JTextField defaultBackupLocationTextField = new BmxJTextField();
	private JButton browseButton = new JButton();

	// Miscellaneous
	private JLabel miscSectionLabel = new SectionHeaderLabel();
	private JCheckBox enableDemographicsCheckBox = new JCheckBox();
	private JCheckBox enableLongTermStorageCheckBox = new JCheckBox();
	private JCheckBox enableBreakpointCategoryCheckBox = new JCheckBox();
	protected JCheckBox enableDuplicateIsolateCheckCheckBox = new JCheckBox();
	private JCheckBox enableBenchCheckBox = new JCheckBox();
	private JCheckBox enableQCvalidation = new JCheckBox();
	private JLabel benchLabel = new JLabel();
	private JCheckBox mcFarlandEnabledCheck = new JCheckBox();
	private JLabel orgModifierLabel = new JLabel("Organism Quantity:");
	private JScrollPane orgModifierScrollPane = new JScrollPane();
	private JScrollPane jScrollPane2 = new JScrollPane();
	private JButton addBenchButton = new JButton();
	protected JButton deleteBenchButton = new JButton();
	/**
	 * The bench, instrument and organism-modifier tables receive their table models in
	 * setGeneralConfigModel. Renderers, editors and widths all fetch columns by index, so those
	 * models must be attached before initUIelements and configColumnEditors run.
	 */
	protected QuickEditTable benchTable = new QuickEditTable();
	protected QuickEditTable instrumentTable = new QuickEditTable();
	private JButton addOrgModButton = new JButton();
	protected JButton deleteOrgModButton = new JButton();
	protected JButton resetOrgModButton = new JButton();
	protected QuickEditTable orgModifierTable = new QuickEditTable();

	/**
	 * The {@code model} used for the workzone whose UI is represented by this
	 * object.
	 */
	protected GeneralConfigWKZoneModelIF generalConfigModel;

	/**
	 * Returned by isWorkingZoneChangeAllowed. Only setWorkingZoneSwitchAllowed changes it, so
	 * switching stays allowed until package code clears it.
	 */
	private boolean isWorkingZoneSwitchAllowed = true;
	
	/**
	 * Set once the MYLA edit warning has been shown, so the warning appears at most once.
	 * setOrgModifierComponentsEnable(false) clears it, and the next edit after that warns again.
	 */
	protected boolean orgModifierEditWarningDisplayed = false;

	// Tab components
	private JTabbedPane mainTabbedPane;
	/**
	 * Both tab panels exist before translate() runs, because the translator receives them by key.
	 * buildSystemPanel and buildMiscellaneousPanel fill them later, during layoutComponents.
	 */
	private JPanel systemTabPanel    = new JPanel();
	private JPanel secondTabPanel = new JPanel();

	private JLabel techListSourceLabel                = new JLabel();
	private JCheckBox useWindowsForTechListCheckBox   = new JCheckBox();
	private JCheckBox useSkeeperForTechListCheckBox   = new JCheckBox();

	/**
	 * One renderer instance serves column 3 of the instrument table on every row. It enables the
	 * row's button only when the row is not marked deleted and isEditable is true.
	 */
	TableCellRenderer buttonRenderer = new InstTableButtonRenderer();
	// Indicate the editable state of instrument table
	private boolean isEditable;

	/**
	 * Applies only the field initialisers. No model, translation, listeners or layout are set up,
	 * so a caller using this constructor must perform those steps itself.
	 */
	protected GeneralConfigWKZoneUI() {
		// empty constructor
	}

	/**
	 * The model is attached first because initUIelements and configColumnEditors fetch columns by
	 * index from the tables' column models. Those column models are built from the table models
	 * attached in setGeneralConfigModel. The listeners registered afterwards also dereference
	 * generalConfigModel whenever they fire.
	 */
	public GeneralConfigWKZoneUI(GeneralConfigWKZoneModelIF generalConfigModel) {

		if (generalConfigModel != null) {
			setGeneralConfigModel(generalConfigModel);
		}

		// Static labels are translated here. Model-dependent texts, such as the licensed-users
		// count, were already set by translateDynamicData inside setGeneralConfigModel.
		translate();
		initUIelements();
		// The listeners are registered after the model is attached, so the document listener on
		// remoteLicense lands on the model's license document rather than on the field's initial
		// one.
		addItemAndActionListeners();
		layoutComponents();
		configColumnEditors();
	}

	/**
	 * Replaces the layout with a BorderLayout and creates a fresh tabbed pane on every call. The
	 * system panel is added before the miscellaneous one, which puts it at SYSTEM_CONFIG_TAB_INDEX
	 * 0.
	 */
	public void layoutComponents() {

		setLayout(new BorderLayout());

		mainTabbedPane = new JTabbedPane();
		add(mainTabbedPane, BorderLayout.CENTER);

		mainTabbedPane.add(buildSystemPanel());
		mainTabbedPane.add(buildMiscellaneousPanel());		
	}

	/**
	 * Selects the default tab in the GeneralConfiguration.
	 */
	public void resetDefaultTab() {
		mainTabbedPane.setSelectedIndex(SYSTEM_CONFIG_TAB_INDEX);
	}

	/**
	 * Returns if the default tab is selected
	 * 
	 * @return - <code>true</code> if the default tab is selected
	 */
	public boolean isDefaultTabSelected() {
		return mainTabbedPane.getSelectedIndex() == SYSTEM_CONFIG_TAB_INDEX;
	}

	// Initialize the ui componens with needed attributes
	private void initUIelements() {
		// These minimum widths of 80 matter because GridBagLayout falls back to minimum sizes when
		// preferred sizes do not fit. Without them, the combos could shrink to nothing on a small
		// window.
		customerNoTextField.setMinimumSize(new Dimension(21, 21));
		inactivityTimeComboBox.setMinimumSize(new Dimension(80,
				inactivityTimeComboBox.getPreferredSize().height));
		inactiveDaysComboBox.setMinimumSize(new Dimension(80,
				inactiveDaysComboBox.getPreferredSize().height));
		maintainIsolateDownloadComboBox.setMinimumSize(new Dimension(80,
				inactiveDaysComboBox.getPreferredSize().height));
		extCommunicationOptionComboBox.setMinimumSize(new Dimension(80,
				extCommunicationOptionComboBox.getPreferredSize().height));

		// Non-opaque controls let the surrounding panel background show through instead of
		// painting their own.
		clinicalRadioButton.setOpaque(false);
		industryRadioButton.setOpaque(false);
		cfrCheckBox.setOpaque(false);
		instrumentTableScrollPane.setOpaque(false);
		instrumentTableScrollPane.getViewport().setOpaque(false);

		instrumentLabel.setHorizontalAlignment(SwingConstants.RIGHT);

		// The mode note is a disabled, non-editable text pane inside a scroll pane, so it serves
		// only as read-only explanatory text below the clinical and industry buttons.
		modePanel.setLayout(new GridBagLayout());
		modePanel
				.setBorder(BorderFactory.createCompoundBorder(modePanelBorder,
						BorderFactory.createEmptyBorder(3, 3, 3, 3)));
		modeTextPane.setEnabled(false);
		modeTextPane.setOpaque(false);
		modeTextPane.setEditable(false);
		modeScrollPane.setOpaque(false);
		modeScrollPane.getViewport().setOpaque(false);
		modeScrollPane.getViewport().add(modeTextPane, null);
		instrumentTableScrollPane.getViewport().add(instrumentTable, null);
		instrumentTable.getTableHeader().setReorderingAllowed(false);
		instrumentTable.getTableHeader().setResizingAllowed(false);
		// Columns 0 to 2 get MyRenderer, which greys and italicises rows marked for deletion, and
		// column 3 gets the delete-button renderer. Each getColumn call requires the instrument
		// model to expose at least four columns.
		instrumentTable.getColumnModel().getColumn(0).setCellRenderer(new MyRenderer());
		instrumentTable.getColumnModel().getColumn(1).setCellRenderer(new MyRenderer());
		instrumentTable.getColumnModel().getColumn(2).setCellRenderer(new MyRenderer());
		instrumentTable.getColumnModel().getColumn(3).setCellRenderer(buttonRenderer);

		// Tab-key focus runs facility name, then customer number, then system number.
		facilityNameTextField.setNextFocusableComponent(customerNoTextField);
		customerNoTextField.setNextFocusableComponent(systemNoTextField);

		defaultPrinterComboBox.setMinimumSize(new Dimension(80,
				defaultPrinterComboBox.getPreferredSize().height));

		defaultBackupLocationTextField.setMinimumSize(new Dimension(80,
				defaultBackupLocationTextField.getPreferredSize().height));

		labReportCheckBox.setOpaque(false);
		autoPrintLabReportBox.setOpaque(false);
		autoPrintChartReportBox.setOpaque(false);
		autoPrintAESDetailReportBox.setOpaque(false);
		autoLabReportPrintPaperCheckBox.setOpaque(false);
		autoLabReportPrintPdfCheckBox.setOpaque(false);
		// FlowLayout always sizes children at their preferred size, so this preferred width of 400
		// is what keeps the PDF location field wide in its row.
		defaultPdfLabReportLocationTextField
				.setPreferredSize(new Dimension(
						400,
						defaultPdfLabReportLocationTextField
								.getPreferredSize().height));

		afterQualifiedCheckBox.setOpaque(false);
		enableBenchCheckBox.setOpaque(false);
		enableQCvalidation.setOpaque(false);
		mcFarlandEnabledCheck.setOpaque(false);
		enableBackupCheckBox.setOpaque(false);
		enableDemographicsCheckBox.setOpaque(false);
		enableLongTermStorageCheckBox.setOpaque(false);
		enableBreakpointCategoryCheckBox.setOpaque(false);
		enableDuplicateIsolateCheckCheckBox.setOpaque(false);
		jScrollPane2.setOpaque(false);
		jScrollPane2.getViewport().setOpaque(false);
		orgModifierScrollPane.setOpaque(false);
		orgModifierScrollPane.getViewport().setOpaque(false);

		benchLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		orgModifierLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		orgModifierScrollPane.getViewport().add(orgModifierTable, null);

		defaultPrinterLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		reportsToAutoPrintLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		backupLocationLabel.setHorizontalAlignment(SwingConstants.RIGHT);

		// The backup browse button starts disabled, and nothing else in this class calls
		// setEnabled on it.
		browseButton.setEnabled(false);
		jScrollPane2.getViewport().add(benchTable, null);
		// Locking header reordering keeps view column indices equal to model indices. The
		// renderers, the column editors and the mouse listener's column == 3 test all rely on
		// that.
		benchTable.getTableHeader().setReorderingAllowed(false);
		benchTable.getTableHeader().setResizingAllowed(false);
		orgModifierTable.getTableHeader().setReorderingAllowed(false);
		orgModifierTable.getTableHeader().setResizingAllowed(false);

		useWindowsForTechListCheckBox
				.setOpaque(false);
		useSkeeperForTechListCheckBox
				.setOpaque(false);

		// customize rendering of the extCommunicationOptionComboBox
		extCommunicationOptionComboBox.setRenderer(new DefaultListCellRenderer() { 
			private static final long serialVersionUID = 1L;
			public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus)
			{ 
				Component listCellRendererComponent = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				// highlight/font manipulation for HL7 only:
				if (ExtCommunicationOptionEnum.OPTION_HL7.equals(value)) {
					// The grey background also replaces the selection colour, so the HL7 row looks
					// the same whether or not the list cursor is on it. The bold flag is OR-ed
					// into the font's existing style instead of replacing it.
					listCellRendererComponent.setBackground(Color.LIGHT_GRAY);
					Font font = listCellRendererComponent.getFont(); 
					listCellRendererComponent.setFont(font.deriveFont(font.getStyle() | Font.BOLD));
				}
				return listCellRendererComponent; 

			} 
		}); 

	}

	// Register listeners
	private void addItemAndActionListeners() {

		// This listener handles clicks on the delete column, because the button returned by the
		// renderer only paints and never receives events itself.
		instrumentTable.addMouseListener(new InstTableButtonMouseListener(instrumentTable));

		inactiveDaysComboBox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// Acts only on the newly selected item, and not while the model is refreshing
				// data. Programmatic loads therefore do not pop up the time-to-live message.
				if (e.getStateChange() == ItemEvent.SELECTED)
					if(!generalConfigModel.isRefreshingData()) {
						final String value = (String) e.getItem();
						if (StringUtils.isNotBlank(value)) {
							// Any non-blank item must be an integer string, or parseInt throws.
							// For example, choosing "30" gives age 30 and moveInDays 31, and both
							// numbers are passed into the message.
							final int age = Integer.parseInt((String) e.getItem());
							final int moveInDays = age + 1;
							// The dialog is queued to run after the current event completes, so
							// the modal box does not block the combo's own selection handling.
							SwingUtilities.invokeLater(new Runnable() {
								public void run() {
									RenDialogBoxUtil.showHtmlInfoMessage(
										new SystemMessage(RenClientSystemMessageCode.GEN_CONFIG_ISOLATE_TIME_TO_LIVE_MSG, age, moveInDays));
								}
							});
						}
					}
			}
		});
		
		cfrCheckBox.addItemListener(new java.awt.event.ItemListener() {
					public void itemStateChanged(ItemEvent e) {
						// Ticking CFR forces long-term storage on and locks that box. Unticking
						// CFR only unlocks the box and leaves its value unchanged.
						if (e.getStateChange() == ItemEvent.DESELECTED) {
							
							setLongTermDataStorageEnable(false);
							
						} else if (e.getStateChange() == ItemEvent.SELECTED) {
							
							setLongTermDataStorageEnable(true);
						}
					}

			});
		
		extCommunicationOptionComboBox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// A change fires DESELECTED for the old item, whose item is the previous choice,
				// while the combo model already holds the new choice. Nothing happens while the
				// model is refreshing.
				if (e.getStateChange() == ItemEvent.DESELECTED && !generalConfigModel.isRefreshingData()) {	

					Object itemObject = e.getItem();
					String priorSelectedItem = "";
					
					// The previous item may be a code string or an enum, so both are reduced to a
					// code for comparison. Any other type leaves the empty string, which matches
					// no option and falls through to the silent branch.
					if (itemObject instanceof String) {
						priorSelectedItem = (String)itemObject;
					} else if (itemObject instanceof ExtCommunicationOptionEnum) {
						ExtCommunicationOptionEnum communicationOptionsEnum = (ExtCommunicationOptionEnum)itemObject;
						priorSelectedItem = communicationOptionsEnum.getCode();
					}
					ExtCommunicationOptionEnum newlySelectedItem = (ExtCommunicationOptionEnum)extCommunicationOptionComboBox.getModel().getSelectedItem();

					final SystemMessage changingMsg;
					final ExtCommunicationOptionEnum previousOption;
					// From BCI, moving to MYLA or HL7 selects a confirmation and records BCI for a
					// revert. From HL7 to MYLA, HL7 is recorded but no message is set, so nothing
					// appears. Every other transition passes silently.
					if (priorSelectedItem.equals(ExtCommunicationOptionEnum.OPTION_BCI.getCode())) {
						previousOption = ExtCommunicationOptionEnum.OPTION_BCI;
						if (newlySelectedItem.equals(ExtCommunicationOptionEnum.OPTION_MYLA)) { 
							changingMsg = GEN_CONFIG_CONFIRM_FMLA_IT_ENABLED_MSG;
						} else if (newlySelectedItem.equals(ExtCommunicationOptionEnum.OPTION_HL7)) { 
							changingMsg = GEN_CONFIG_CONFIRM_HL7_ENABLED_MSG;
						} else {
							changingMsg = null;
						}
					} else if (priorSelectedItem.equals(ExtCommunicationOptionEnum.OPTION_HL7.getCode())) { 
						if (newlySelectedItem.equals(ExtCommunicationOptionEnum.OPTION_MYLA)) {
							previousOption = ExtCommunicationOptionEnum.OPTION_HL7;
							changingMsg = null;
						} else {
							changingMsg = null;
							previousOption = null;
						}
					} else {
						changingMsg = null;
						previousOption = null;
					}
						
					if (changingMsg != null) {
						// If the user declines, the previous option is put back; for example, a
						// refused BCI to HL7 change restores BCI. The revert fires another
						// DESELECTED event with HL7 as the prior item and BCI as the new one. That
						// matches no confirmation branch, so no second dialog appears.
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								if (!RenDialogBoxUtil.showConfirmDialogBox(changingMsg)) {
									extCommunicationOptionComboBox.getModel().setSelectedItem(previousOption);
								}
							}
						});
					}
				}
			}
		});

		clinicalRadioButton.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					setSystemModeSensitiveComponentsEnabled(true);
				}
			}
		});

		industryRadioButton.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					// Industry mode disables and clears both demographics and bench. Clearing the
					// bench box fires its own listener, which then also disables the bench table
					// and its buttons.
					setSystemModeSensitiveComponentsEnabled(false);
					// unselect demographics
					enableDemographicsCheckBox.setSelected(false);
					// if bench is enable, unselect it
					if(enableBenchCheckBox.isSelected()){
						enableBenchCheckBox.setSelected(false);
					}
				}
			}
		});
		
		enableBenchCheckBox.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// The bench table and its buttons follow the checkbox in both directions, whether
				// it was changed by a click or by code such as the industry listener.
				if (e.getStateChange() == ItemEvent.DESELECTED) {

					setBenchComponentsEnable(false);

				} else if (e.getStateChange() == ItemEvent.SELECTED) {

					setBenchComponentsEnable(true);

				}
			}
		});
		
		addBenchButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Committing any open cell edit first writes pending text into its own row before
				// the model grows.
				stopTableEditing();
				BenchTableModel benchTableModel = generalConfigModel.getBenches();
				// ask from model to add bench
				benchTableModel.addBench(new BenchInfo(""));
				// The argument 1 is the same column index as BENCH_COLUMN_NO, the bench name
				// column that carries the 40-character editor.
				benchTable.setLastRowInEditMode(1);
			}
		});

		deleteBenchButton.addActionListener( getDeleteBenchButtonActionListener() );

		benchTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// Re-evaluated on every selection change: delete is offered only when the table is
				// enabled, has rows, and has a selected row. Clearing the selection therefore
				// disables the button.
				deleteBenchButton.setEnabled(benchTable.isEnabled() && benchTable.getRowCount() > 0
						&& benchTable.getSelectedRow() != -1);
			}
		});

		browseButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The backup location field is handed to SelectDefaultFileLocationCmd, the same
				// command the PDF browse button uses with its own field.
				SelectDefaultFileLocationCmd cmd = new SelectDefaultFileLocationCmd(
						defaultBackupLocationTextField);
				cmd.execute();
			}
		});

		// Both of these listeners come from protected methods, so a subclass can override them to
		// supply different behaviour.
		autoPrintLabReportBox.addItemListener(getAutoPrintLabReportCheckboxItemListener());
		autoLabReportPrintPdfCheckBox.addItemListener(getAutoLabReportPrintPdfRadioButtonItemListener());

		browsePdfLabReportLocationButton
				.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						SelectDefaultFileLocationCmd cmd = new SelectDefaultFileLocationCmd(
								defaultPdfLabReportLocationTextField);
						cmd.execute();
					}
				});

		// An ActionListener fires only on user clicks, not on programmatic setSelected calls. The
		// revert done inside this listener therefore does not trigger it again.
		enableDuplicateIsolateCheckCheckBox.addActionListener(getEnableDuplicateIsolateCheckActionListener());

		addOrgModButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				stopTableEditing();
				OrgModifierTableModel orgModifierTableModel = generalConfigModel
						.getOrgModifiers();
				// The new modifier starts with an empty code and a null second value. The row's
				// code column, column 0, then opens for editing; configColumnEditors limits that
				// column to six characters.
				orgModifierTableModel.addOrgModifier(new OrgModifierInfo("", null));
				orgModifierTable.setLastRowInEditMode(0);
			}
		});

		deleteOrgModButton.addActionListener( getDeleteOrgModButtonActionListener() );
		resetOrgModButton.addActionListener( getResetOrgModButtonActionListener() );
		TableColumnModel columnModel = orgModifierTable.getColumnModel();
		// Column 0 gets a renderer that shades rows whose modifier has a positive id.
		columnModel.getColumn(0).setCellRenderer(new OrgModifierTableRenderer());

		// The same listener is attached to both the row and the column selection models, so moving
		// between cells of one row also re-checks whether delete is allowed.
		ListSelectionListener selectionListener = new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				setOrgModifierButtonEnable();
			}
		};

		orgModifierTable.getSelectionModel().addListSelectionListener(
				selectionListener);
		orgModifierTable.getColumnModel().getSelectionModel()
				.addListSelectionListener(selectionListener);

		useWindowsForTechListCheckBox.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// Deselecting either tech-list box selects the other, so a user cannot clear both
				// by unticking them one after the other.
				if (e.getStateChange() == ItemEvent.DESELECTED) {
					useSkeeperForTechListCheckBox.setSelected(true);
				}
			}
		});

		useSkeeperForTechListCheckBox.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.DESELECTED) {
					useWindowsForTechListCheckBox.setSelected(true);
				}
			}
		});

		remoteLicense.getDocument().addDocumentListener(new DocumentListener() {
			// Records whether this listener itself ticked the Skeeper box, so that clearing the
			// license undoes only its own change and never a choice the user made.
			private boolean wasSetByMe = false;

			public void insertUpdate(DocumentEvent e) {
				// Typing a license forces the Skeeper source on and locks the box. For example,
				// the first key typed into an empty field, with Skeeper unticked, ticks the box
				// and sets wasSetByMe.
				if (!useSkeeperForTechListCheckBox.isSelected()) {
					useSkeeperForTechListCheckBox.setSelected(true);
					wasSetByMe = true;
				}
				useSkeeperForTechListCheckBox.setEnabled(false);
			}

			public void removeUpdate(DocumentEvent e) {
				// The box is unlocked only when the license text is blank and the model reports
				// zero remote users, the same condition setSkeeperCheckboxEnable uses.
				if (StringUtils.isBlank(remoteLicense.getText())
						&& generalConfigModel.getRemoteUsersAllowed() == 0) {
					useSkeeperForTechListCheckBox.setEnabled(true);
					if (wasSetByMe) {
						useSkeeperForTechListCheckBox.setSelected(false);
						wasSetByMe = false;
					}
				}
			}

			public void changedUpdate(DocumentEvent e) {
			}
		});
	}

	/**
	 * @return item listener to be attached to the autoLabReportPrintPdfCheckBox
	 */
	protected ItemListener getAutoLabReportPrintPdfRadioButtonItemListener() {
		return new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// The location controls follow the PDF box only while that box is enabled. A
				// selection event on a disabled box still turns the controls off, and turning them
				// off clears the stored path.
				setDefaultLabReportPdfLocationControlsEnabled(e
						.getStateChange() == ItemEvent.SELECTED
						&& autoLabReportPrintPdfCheckBox.isEnabled());
			};
		};
	}

	/**
	 * @return item listener to be attached to the autoPrintLabReportBox
	 */
	protected ItemListener getAutoPrintLabReportCheckboxItemListener() {
		return new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// keep the lab report selected when no other report type is selected
				if (labReportCheckBox.isSelected()
						&& !autoPrintChartReportBox.isSelected()
						&& !autoPrintAESDetailReportBox.isSelected()) {
					// For example, with lab reports on and chart and AES unticked, unticking the
					// lab-report type is undone at once. While lab reports are on, the last report
					// type therefore cannot be cleared from this box.
					autoPrintLabReportBox.setSelected(true);
				}
			}
		};
	}

	/**
	 * Fills the system panel on a grid. Columns 0 and 8 are 5-pixel margins and section labels
	 * span nine columns. Labels sit in column 1 with their fields across columns 2 to 4. A second
	 * block puts labels in column 4, inputs in column 6 and unit labels in column 7. Struts with
	 * weighty 1.0 in rows 9, 20 and 23 take up spare height, as does the mode panel.
	 */
	private JPanel buildSystemPanel() {

		JPanel panel = systemTabPanel;
		panel.setLayout(new GridBagLayout());
		// One constraints object is reused for every add. GridBagLayout stores a copy at each add,
		// so later changes to it do not move components that were already placed.
		GridBagConstraints c = new GridBagConstraints(0, 0, 0, 0, 0.0, 0.0,
				0, GridBagConstraints.NONE, new Insets(
						0, 0, 0, 0), 0, 0);

		// First column
		//
		// Left spacer
		panel.add(Box.createHorizontalStrut(5),
				update(c, 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.NONE, null, 0, 0));
		
		// Right spacer
		panel.add(Box.createHorizontalStrut(5),
				update(c, 8, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.NONE, null, 0, 0));

		panel.add(Box.createVerticalStrut(7),
				update(c, 1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
						GridBagConstraints.HORIZONTAL, null, 0, 0));
		panel.add(systemInfoSectionLabel, update(c, 1, 1, 9, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				null, 0, 0));
		panel.add(Box.createVerticalStrut(7), update(c, 1, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, null, 0, 0));
		// These horizontal struts set minimum widths for the field and right-hand columns. Their
		// 0.9 weights make those columns, rather than the label column, take spare width.
		panel.add(Box.createHorizontalStrut(300), update(c, 2, 2, 3, 1, 0.9,
				0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, null, 0,
				0));

		panel.add(Box.createHorizontalStrut(150), update(c, 7, 2, 3, 1, 0.9,
				0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, null, 0,
				0));
		panel.add(facilityNameLabel, update(c, 1, 3, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
						15, 0, 0), 0, 0));
		panel.add(facilityNameTextField, update(c, 2, 3, 3, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(0, 15, 0, 0), 0, 0));
		panel.add(Box.createVerticalStrut(8), update(c, 1, 4, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, null, 0, 0));
		panel.add(customerNoLabel, update(c, 1, 5, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
						15, 0, 0), 0, 0));
		panel.add(customerNoTextField, update(c, 2, 5, 3, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(0, 15, 0, 0), 0, 0));
		panel.add(Box.createVerticalStrut(8), update(c, 1, 6, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, null, 0, 0));
		panel.add(systemNoLabel, update(c, 1, 7, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
						15, 0, 0), 0, 0));
		panel.add(systemNoTextField, update(c, 2, 7, 3, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(0, 15, 0, 0), 0, 0));
		panel.add(instrumentLabel, update(c, 1, 8, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(8, 15, 0, 0), 0, 0));
		// The instrument list starts at row 8, spans columns 2 to 6 and rows 8 and 9, and fills
		// both directions, so it grows with the window.
		panel.add(instrumentTableScrollPane, update(c, 2, 8, 5, 2, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(8, 15, 0, 15), 0, 0));

		// filler
		panel.add(Box.createVerticalStrut(60), update(c, 1, 9, 1, 1, 0.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, null, 0, 0));

		// Configuration properties group
		panel.add(Box.createVerticalStrut(7), update(c, 1, 10, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, null, 0, 0));
		panel.add(systemPropsSectionLabel, update(c, 1, 11, 9, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				null, 0, 0));
		panel.add(Box.createVerticalStrut(7), update(c, 1, 12, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, null, 0, 0));
		panel.add(Box.createHorizontalStrut(300), update(c, 2, 12, 2, 1, 0.9,
				0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, null, 0,
				0));
		// The mode panel covers columns 1 to 3 and rows 13 to 17 and fills both directions. Its
		// own children are then placed with the same constraints object, on the panel's own grid.
		panel.add(modePanel, update(c, 1, 13, 3, 5, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 15, 0, 15), 0, 0));
		// Inside the mode panel, the two radio buttons sit on row 0, separated by 8-pixel struts,
		// and the note scroll pane spans all five columns on row 2.
		modePanel.add(Box.createHorizontalStrut(8), update(c, 1, 0, 1, 1, 0.0,
				0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, null, 0,
				0));
		modePanel.add(clinicalRadioButton, update(c, 2, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, null, 0,
				0));
		modePanel.add(Box.createHorizontalStrut(8), update(c, 3, 0, 1, 1, 0.0,
				0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, null, 0,
				0));
		modePanel.add(industryRadioButton, update(c, 4, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, null, 0,
				0));
		modePanel.add(Box.createVerticalStrut(8), update(c, 0, 1, 1, 1, 0.0,
				0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, null, 0,
				0));
		modePanel.add(modeScrollPane, update(c, 0, 2, 5, 1, 1.0, 0.1,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, null, 0,
				0));

		// CFR and the communication option sit below the mode panel, in rows 18 and 19 of column
		// 1.
		panel.add(cfrCheckBox, update(c, 1, 18, 2, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 15, 0, 0), 0, 0));

		panel.add(extCommunicationOptionLabel, update(c, 1, 19, 1, 1, 0.0,
				0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
				new Insets(0, 15, 0, 5), 0, 0));

		panel.add(extCommunicationOptionComboBox, update(c, 2, 19, 1, 1, 0.0,
				0.2, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 15, 0, 25), 0, 0));

		// The right-hand block holds inactivity time, inactive days, isolate download, card
		// retention, computer location and license labels, in rows 13 to 18.
		panel.add(inactivityTimeLabel, update(c, 4, 13, 2, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, null, 0,
				0));
		panel.add(inactivityDaysLabel, update(c, 4, 14, 2, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, null, 0,
				0));
		// maintainIsolateDownloadLabel
		panel.add(maintainIsolateDownloadLabel, update(c, 4, 15, 2, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, null, 0,
				0));
		panel.add(cardUsageRetentionLabel, update(c, 4, 16, 2, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, null, 0,
				0));
		panel.add(computerLocationLabel, update(c, 4, 17, 2, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, null, 0,
				0));
		panel.add(remoteLicenseLabel, update(c, 4, 18, 2, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, null, 0,
				0));
		// The 0.5 vertical weights on rows 13 to 18 share spare height among those rows, spreading
		// them apart on a tall tab.
		panel.add(inactivityTimeComboBox, update(c, 6, 13, 1, 1, 0.0, 0.5,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 15, 0, 0), 0, 0));
		panel.add(inactivityTimeUnitLabel, update(c, 7, 13, 1, 1, 0.0, 0.5,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 3, 0, 0), 0, 0));
		panel.add(inactiveDaysComboBox, update(c, 6, 14, 1, 1, 0.0, 0.5,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 15, 0, 0), 0, 0));
		panel.add(inactivityDaysUnitLabel, update(c, 7, 14, 1, 1, 0.0, 0.5,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 3, 0, 0), 0, 0));
		
		// maintainIsolateDownloadComboBox
		panel.add(maintainIsolateDownloadComboBox, update(c, 6, 15, 1, 1, 0.0, 0.5,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 15, 0, 0), 0, 0));
		panel.add(maintainIsolateDownloadUnitLabel, update(c, 7, 15, 1, 1, 0.0, 0.5,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 3, 0, 0), 0, 0));
		
		panel.add(cardUsageRetentionComboBox, update(c, 6, 16, 2, 1, 0.0, 0.5,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 15, 0, 25), 0, 0));
		panel.add(computerLocationTextField, update(c, 6, 17, 2, 1, 1.0, 0.5,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 15, 0, 25), 0, 0));
		panel.add(remoteLicense, update(c, 6, 18, 2, 1, 1.0, 0.5,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 15, 0, 25), 0, 0));
		// The licensed-users count sits directly under the license field, in row 19 of the same
		// columns.
		panel.add(licensedUsersAllowedLabel, update(c, 6, 19, 2, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 15, 0, 25), 0, 0));

		panel.add(Box.createVerticalStrut(20), update(c, 1, 20, 1, 1, 0.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, null, 0, 0));

		panel.add(techListSourceLabel, update(c, 4, 21, 2, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, null, 0,
				0));
		// The two tech-list source boxes stack in rows 21 and 22 of the input column, with their
		// label in column 4 of row 21.
		panel.add(useWindowsForTechListCheckBox, update(c, 6, 21, 2, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 15, 0, 0), 0,
				0));
		panel.add(useSkeeperForTechListCheckBox, update(c, 6, 22, 2, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 15, 0, 0), 0,
				0));

		panel.add(Box.createVerticalStrut(100), update(c, 1, 23, 1, 1, 0.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, null, 0, 0));

		return panel;
	}		
	/**
	 * Fills the second tab. The auto-print section holds a bordered box of paper and PDF options,
	 * then comes the backup row at row 10. From row 13 down, a column of feature checkboxes sits
	 * in column 1 beside a panel that spans columns 2 to 7 and rows 13 to 21 and holds the
	 * organism-quantity and bench editors side by side.
	 */
	private JPanel buildMiscellaneousPanel() {
		
		JPanel panel = secondTabPanel;		
		panel.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints(0, 0, 0, 0, 0.0, 0.0,
				0, GridBagConstraints.NONE, new Insets(
						0, 0, 0, 0), 0, 0);

		panel.add(Box.createHorizontalStrut(5),
				update(c, 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.NONE, null, 0, 0));
		
		// Auto print
		panel.add(Box.createVerticalStrut(7),
				update(c, 1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
						GridBagConstraints.HORIZONTAL, null, 0, 0));
		panel.add(autoPrintSectionLabel, update(c, 1, 1, 7, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				null, 0, 0));

		panel.add(Box.createVerticalStrut(6), update(c, 1, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, null, 0, 0));
		
		// This strut gives column 3 a minimum width, and its 0.9 weight gives that column most of
		// the spare width in this section.
		panel.add(Box.createHorizontalStrut(50), update(c, 3, 2, 1, 1, 0.9, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, null, 0, 0));
		
		panel.add(labReportCheckBox, update(c, 1, 3, 2, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 15, 0, 0), 0, 0));

		// default printers
		panel.add(defaultPrinterLabel, update(c, 4, 4, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
						0, 0, 5), 0, 0));

		// default printer combobox
		panel.add(defaultPrinterComboBox, update(c, 5, 4, 2, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 10, 0, 30), 0, 0));

		// after qualified checkbox
		panel.add(afterQualifiedCheckBox, update(c, 1, 4, 2, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 15, 0, 0), 0, 0));

		// Define the layout of the area where the Lab report print preferences controls are placed.
		JPanel labReportPrintPanel = new JPanel();
		// The bordered box stacks rows vertically: a paper row with the report-type boxes and a
		// PDF row with the location field and browse button, then a 5-pixel gap.
		labReportPrintPanel.setBorder(BorderFactory.createLineBorder(SystemColor.controlDkShadow , 1));
		labReportPrintPanel.setLayout(new BoxLayout(labReportPrintPanel, BoxLayout.Y_AXIS));
		
		// Left-aligned rows with 5-pixel horizontal and 1-pixel vertical gaps keep the options
		// compact. The 200-pixel strut pushes the report-type label away from the paper box.
		JPanel printPaper = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 1));
		printPaper.add(autoLabReportPrintPaperCheckBox);
		printPaper.add(Box.createHorizontalStrut(200));
		printPaper.add(reportsToAutoPrintLabel);
		JPanel reportTypePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 1));
		reportTypePanel.add(autoPrintLabReportBox);
		reportTypePanel.add(autoPrintChartReportBox);
		reportTypePanel.add(autoPrintAESDetailReportBox);
		printPaper.add(reportTypePanel);
		labReportPrintPanel.add(printPaper);
		
		JPanel printPdf = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 1));
		printPdf.add(autoLabReportPrintPdfCheckBox);
		printPdf.add(defaultPdfLabReportLocationTextField);
		printPdf.add(browsePdfLabReportLocationButton);
		labReportPrintPanel.add(printPdf);	
		
		labReportPrintPanel.add(Box.createVerticalStrut(5));
		
		// The box spans six columns and two rows and stretches horizontally, with 5 pixels above
		// and below and 15 pixels on each side.
		panel.add(labReportPrintPanel,
				update(c, 1, 5, 6, 2, 1.0, 0.0,
				GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,
                new Insets(5, 15, 5, 15), // padding
                0, 0));

		// Backup/Restore
		panel.add(Box.createVerticalStrut(6), update(c, 1, 7, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, null, 0, 0));
		panel.add(backupRestoreSectionLabel, update(c, 1, 8, 7, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				null, 0, 0));
		panel.add(Box.createVerticalStrut(6), update(c, 1, 9, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, null, 0, 0));
		// Enable Backup CheckBox
		panel.add(enableBackupCheckBox, update(c, 1, 10, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 15, 0, 0), 0, 0));
		// Backup Location label
		panel.add(backupLocationLabel, update(c, 2, 10, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5),
				0, 0));
		// Backup Location TextBox
		panel.add(defaultBackupLocationTextField, update(c, 3, 10, 2, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, null, 0, 0));
		// Backup Location Browse button
		panel.add(browseButton, update(c, 5, 10, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
		
		// Misc
		panel.add(Box.createVerticalStrut(6), update(c, 1, 11, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, null, 0, 0));
		panel.add(miscSectionLabel, update(c, 1, 12, 7, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				null, 0, 0));
		panel.add(Box.createVerticalStrut(6), update(c, 1, 13, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, null, 0, 0));
		panel.add(Box.createHorizontalStrut(600), update(c, 2, 13, 6, 1, 0.9,
				0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, null, 0,
				0));
		// The feature checkboxes occupy rows 14 to 20 of column 1, and vertical glue in row 21
		// pushes them toward the top.
		panel.add(enableBenchCheckBox, update(c, 1, 14, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 15, 0, 0), 0, 0));
		panel.add(enableDemographicsCheckBox, update(c, 1, 15, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 15, 0, 0), 0, 0));
		panel.add(mcFarlandEnabledCheck, update(c, 1, 16, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 15, 0, 0), 0, 0));
		panel.add(enableLongTermStorageCheckBox, update(c, 1, 17, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 15, 0, 0), 0, 0));
		
		panel.add(enableDuplicateIsolateCheckCheckBox, update(c, 1, 18, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 15, 0, 0), 0, 0));
		
		panel.add(enableQCvalidation, update(c, 1, 19, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
						15, 0, 0), 0, 0));
		
		panel.add(enableBreakpointCategoryCheckBox, update(c, 1, 20, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 15, 0, 0), 0, 0));
		panel.add(Box.createVerticalGlue(), update(c, 1, 21, 1, 1, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, null, 0, 0));
		
		JPanel orgModBenchPanel = new JPanel();
		orgModBenchPanel.setLayout(new GridBagLayout());
		// The combined editor panel fills columns 2 to 7 and rows 13 to 21 in both directions.
		panel.add(orgModBenchPanel, update(c, 2, 13, 6, 9, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 5, 0, 0), 0, 0));
		panel.add(Box.createVerticalGlue(), update(c, 1, 21, 1, 1, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, null, 0, 0));		
		JPanel orgModBorderedPanel = new JPanel();
		orgModBorderedPanel.setLayout(new GridBagLayout());
		// Each bordered panel borrows the border of its table's scroll pane, so each editor box is
		// framed the same way as the table inside it.
		orgModBorderedPanel.setBorder(orgModifierScrollPane.getBorder());
		orgModBenchPanel.add(orgModBorderedPanel, update(c, 0, 0, 1, 1, 1.0,
				1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 5), 0, 0));		
		JPanel orgModPanel = new JPanel();
		orgModPanel.setLayout(new GridBagLayout());
		orgModBorderedPanel.add(orgModPanel, update(c, 0, 0, 1,
				1, 1.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
		orgModPanel.add(orgModifierLabel, update(c, 0, 0, 1, 1, 0.0,
				0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
				new Insets(0, 5, 0, 5), 0, 0));
		// Each table spans four columns and five rows. Its add, delete and reset buttons sit in
		// column 5 at rows 1, 2 and 4, so the buttons line up beside the table.
		orgModPanel.add(orgModifierScrollPane, update(c, 1, 0, 4, 5,
				1.0, 1.0, GridBagConstraints.WEST,
				GridBagConstraints.BOTH, null, 0, 0));
		orgModPanel.add(addOrgModButton, update(c, 5, 1, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
		orgModPanel.add(deleteOrgModButton, update(c, 5, 2, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
		orgModPanel.add(resetOrgModButton, update(c, 5, 4, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));

		JPanel benchBorderedPanel = new JPanel();
		benchBorderedPanel.setLayout(new GridBagLayout());
		benchBorderedPanel.setBorder(jScrollPane2.getBorder());
		orgModBenchPanel.add(benchBorderedPanel, update(c, 1, 0, 1, 1,
				1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 5, 0, 0), 0, 0));
		
		JPanel benchPanel = new JPanel();
		benchPanel.setLayout(new GridBagLayout());
		benchBorderedPanel.add(benchPanel, update(c, 1, 0, 1, 1, 1.0,
				1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(5, 5, 5, 5), 0, 0));
		
		benchPanel.add(benchLabel, update(c, 0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE,
				new Insets(0, 5, 0, 5), 0, 0));
		benchPanel.add(jScrollPane2, update(c, 1, 0, 4, 5, 1.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.BOTH, null,
				0, 0));
		benchPanel.add(addBenchButton, update(c, 5, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 5, 0, 0), 0, 0));
		benchPanel.add(deleteBenchButton, update(c, 5, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 5, 0, 0), 0, 0));
		
		return panel;
	}

	/**
	 * Get the listener that confirms enabling or disabling the duplicate
	 * isolate check
	 * 
	 * @return - the listener
	 */
	protected ActionListener getEnableDuplicateIsolateCheckActionListener() {
		return new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Runs after the click has already toggled the box, so isSelected reports the new
				// state. A declined confirmation puts the old state back; for example, ticking and
				// then refusing leaves the box unticked.
				if (enableDuplicateIsolateCheckCheckBox.isSelected()) {
					if(!RenDialogBoxUtil.showConfirmDialogBox(GEN_CONFIG_CONFIRM_DUPLICATE_ISOLATE_CHECK_ENABLED_MSG))
						enableDuplicateIsolateCheckCheckBox.getModel().setSelected(false);
				}else {
					if(!RenDialogBoxUtil.showConfirmDialogBox(GEN_CONFIG_CONFIRM_DUPLICATE_ISOLATE_CHECK_DISABLED_MSG))
						enableDuplicateIsolateCheckCheckBox.getModel().setSelected(true);
				}
			}
		};
	}

	protected ActionListener getDeleteOrgModButtonActionListener() {
		return new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Nothing happens without a selected row. DeleteOrgQtyConfigCmd receives both the
				// model and the table, so it works out which row to remove.
				if (orgModifierTable.getSelectedRow() != -1) {
					DeleteOrgQtyConfigCmd cmd = new DeleteOrgQtyConfigCmd(
							generalConfigModel, orgModifierTable);
					cmd.execute();
				}
			}
		};
	}

	protected ActionListener getResetOrgModButtonActionListener() {
		return new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				SystemMessage msg = new SystemMessage( RenClientSystemMessageCode.ORG_QTY_RESET_TO_DEFAULT );
				// The model resets its modifier texts only after the user confirms; cancelling
				// leaves the table untouched.
				if (RenDialogBoxUtil.showConfirmDialogBox(msg)) {
					generalConfigModel.getOrgModifiers()
					.resetOrgModifierTextToPredefined();
				}
			}
		};
	}

	protected ActionListener getDeleteBenchButtonActionListener() {
		return new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (benchTable.getSelectedRow() != -1) {
					boolean confirm = RenDialogBoxUtil.showConfirmDialogBox(
							new SystemMessage( RenClientSystemMessageCode.BENCH_DELETE_CONFIRM ) );
					if ( confirm ) {
						// Open edits are committed after confirmation but before removal, so the
						// index passed to deleteBench still refers to the row the user selected.
						stopTableEditing();
						generalConfigModel.getBenches().deleteBench(benchTable.getSelectedRow());
					}
				}
			}
		};
	}

	protected ActionListener getDeleteInstrumentButtonActionListener() {
		return new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Deletes the selected instrument after a generic confirmation, which omits the
				// name and serial number that the column-3 click handler shows.
				if (instrumentTable.getSelectedRow() != -1) {
					boolean confirm = RenDialogBoxUtil.showConfirmDialogBox(
							new SystemMessage( RenClientSystemMessageCode.INSTRUMENT_DELETE_CONFIRM ) );
					if ( confirm ) {
						stopTableEditing();
						generalConfigModel.getInstruments().deleteInstrument(instrumentTable.getSelectedRow());
					}
				}
			}
		};
	}

	/**
	 * Updates a GridBagConstraints object with new values.
	 * 
	 * @param c
	 *            constraints object
	 * @param gridx
	 * @param gridy
	 * @param gridwidth
	 * @param gridheight
	 * @param weightx
	 * @param weighty
	 * @param anchor
	 * @param fill
	 * @param insets
	 * @param ipadx
	 * @param ipady
	 * @return the updated GridBagConstraints object
	 */
	private GridBagConstraints update(GridBagConstraints c, int gridx,
			int gridy, int gridwidth, int gridheight, double weightx,
			double weighty, int anchor, int fill, Insets insets, int ipadx,
			int ipady) {
		// Overwrites every field of c and returns it, so each call can sit inline inside add.
		c.gridx = gridx;
		c.gridy = gridy;
		c.gridwidth = gridwidth;
		c.gridheight = gridheight;
		c.ipadx = ipadx;
		c.ipady = ipady;
		c.weightx = weightx;
		c.weighty = weighty;
		c.anchor = anchor;
		c.fill = fill;

		// A non-null insets is stored by reference. A null insets zeroes the fields of whatever
		// Insets c currently holds, which may be an object passed on an earlier call; copies
		// already stored by GridBagLayout are unaffected.
		if (insets != null)
			c.insets = insets;
		else {
			c.insets.top = 0;
			c.insets.bottom = 0;
			c.insets.right = 0;
			c.insets.left = 0;
		}

		return c;
	}

	protected void setLongTermDataStorageEnable(boolean forceChecked) {
		// With true, long-term storage is ticked and locked. With false, the box is only unlocked
		// and keeps its current value.
		if (forceChecked) {
			// Autocheck the Long-Term Data Storage Enabling Checkbox if the CFR has been checked
			this.enableLongTermStorageCheckBox.setSelected(forceChecked);
		}
		this.enableLongTermStorageCheckBox.setEnabled(!forceChecked);
		
	}
	
	protected void setEnabledEnableLongTermStorageCheckBox(boolean isEnabled) {
		this.enableLongTermStorageCheckBox.setEnabled(isEnabled);
	}

	protected void setBreakpointCategoryEnable(boolean isEnabled) {
		this.enableBreakpointCategoryCheckBox.setEnabled(isEnabled);
		
	}

	void setBenchComponentsEnable(boolean isEnabled) {
		// The viewport and scroll pane are toggled along with the table, so the whole bench area
		// looks disabled.
		jScrollPane2.setEnabled(isEnabled);
		jScrollPane2.getViewport().setEnabled(isEnabled);
		benchTable.setEnabled(isEnabled);
		addBenchButton.setEnabled(isEnabled);			
		// After this runs, selection changes in the bench table update the delete button by the
		// same rule, using the enabled state of the bench table.
		deleteBenchButton.setEnabled(isEnabled && benchTable.getRowCount() > 0 && benchTable.getSelectedRow() != -1);
	}

	void setSkeeperCheckboxEnable(boolean isEditable) {
		// Enabled only when editing is allowed and the model reports zero remote users. For
		// example, with 5 remote users allowed, the box stays disabled even in edit mode.
		useSkeeperForTechListCheckBox.setEnabled( isEditable && generalConfigModel.getRemoteUsersAllowed() == 0 );
	}

	void setOrgModifierComponentsEnable(boolean isEnabled) {
		// Disabling turns off only the delete button and re-arms the MYLA warning, while enabling
		// applies the same selection-based rule as the selection listener.
		if (isEnabled)
			setOrgModifierButtonEnable();
		else {
			deleteOrgModButton.setEnabled(false);
			orgModifierEditWarningDisplayed = false;
		}
	}

	void setOrgModifierButtonEnable() {
		// Delete requires a selected row whose modifier exists and is not predefined, so
		// predefined entries cannot be removed from the UI.
		if (orgModifierTable.getRowCount() > 0 &&
			orgModifierTable.getSelectedRow() != -1) {
			OrgModifierInfo info = generalConfigModel.getOrgModifiers()
					.getOrgModifier(orgModifierTable.getSelectedRow());
			deleteOrgModButton.setEnabled(info != null
					&& !info.isPredefined());
		} else
			deleteOrgModButton.setEnabled(false);
	}

	/**
	 * Enabling depends on lab report or after-qualified being ticked. With neither ticked, this
	 * passes false, which disables and clears every print option.
	 */
	protected void setLabReportPrintControlsEnabled(boolean enabled) {
		if (enabled) {
			// Mimic the enable/disable semantics in case enable operation is requested.
			setLabReportPrintRadioButtonsEnabled(labReportCheckBox.isSelected() || afterQualifiedCheckBox.isSelected());
		}
		// A disable request leaves the controls unchanged.
	}
	
	/**
	 * Only stores the flag, which the button renderer and the mouse listener read. Nothing is
	 * repainted here, so the button column shows the new state at its next repaint.
	 */
	void setInstrumentsEnable(boolean isEnabled) {
	    this.isEditable = isEnabled;
	}

	boolean getInstrumentsEnable () { return isEditable; }

	/**
	 * True enables demographics and bench, false disables them. Clearing those boxes is done by
	 * the industry listener, not here.
	 */
	void setSystemModeSensitiveComponentsEnabled(boolean isClinicalMode) {			
		enableDemographicsCheckBox.setEnabled(isClinicalMode);
		enableBenchCheckBox.setEnabled(isClinicalMode);					

	}

	/**
	 * Translate the components of this workzone into the UI language.
	 */
	private void translate() {
		// Each component is translated under a string key. The bench and organism panels share the
		// keys addButton and deleteButton, so their buttons receive the same texts.
		Translator translator = TranslatorFactory.getInstance().getTranslator();

		translator.translate(this, "systemTabPanel", systemTabPanel);
		translator.translate(this, "secondTabPanel", secondTabPanel);		
		translator.translate(this, "systemInfoSectionLabel", systemInfoSectionLabel);
		translator.translate(this, "facilityNameLabel", facilityNameLabel);
		translator.translate(this, "customerNoLabel", customerNoLabel);
		translator.translate(this, "systemNoLabel", systemNoLabel);
		translator.translate(this, "instrumentLabel", instrumentLabel);
		translator.translate(this, "systemPropsSectionLabel",
				systemPropsSectionLabel);
		translator.translate(this, "clinicalRadioButton", clinicalRadioButton);
		translator.translate(this, "industryRadioButton", industryRadioButton);
		translator.translate(this, "modeChangeNoteArea", modeTextPane);
		translator.translate(this, "cfrCheckBox", cfrCheckBox);
		translator.translate(this, "extCommunicationOptionLabel",
				extCommunicationOptionLabel);
		translator.translate(this, "inactivityTimeLabel", inactivityTimeLabel);
		translator.translate(this, "inactivityDaysLabel", inactivityDaysLabel);
		translator.translate(this, "maintainIsolateDownloadLabel", maintainIsolateDownloadLabel);
		translator.translate(this, "inactivityTimeUnitLabel",
				inactivityTimeUnitLabel);
		translator.translate(this, "inactivityDaysUnitLabel",
				inactivityDaysUnitLabel);
		translator.translate(this, "maintainIsolateDownloadUnitLabel",
				maintainIsolateDownloadUnitLabel);
		translator
				.translate(this, "cardUsageRetentionLabel", cardUsageRetentionLabel);
		translator.translate(this, "logonAttemptLabel", logonAttemptLabel);
		translator
				.translate(this, "autoPrintSectionLabel", autoPrintSectionLabel);
		translator.translate(this, "labReportCheckBox", labReportCheckBox);
		translator.translate(this, "autoPrintLabReportBox", autoPrintLabReportBox);
		translator.translate(this, "autoPrintChartReportBox", autoPrintChartReportBox);
		translator.translate(this, "autoPrintAESDetailReportBox", autoPrintAESDetailReportBox);
		translator
				.translate(this, "reportsToAutoPrintLabel", reportsToAutoPrintLabel);
		translator.translate(this, "autoLabReportPrintPaperRadioButton", autoLabReportPrintPaperCheckBox);
		translator.translate(this, "autoLabReportPrintPdfRadioButton", autoLabReportPrintPdfCheckBox);
		translator.translate(this, "browsePdfLabReportLocationButton", browsePdfLabReportLocationButton);
		translator.translate(this, "afterQualifiedCheckBox",
				afterQualifiedCheckBox);
		translator.translate(this, "backupRestoreSectionLabel",
				backupRestoreSectionLabel);
		translator.translate(this, "miscSectionLabel", miscSectionLabel);
		translator.translate(this, "enableClinicalDemoCheckBox",
				enableDemographicsCheckBox);
		translator.translate(this, "enableLongTermStorageCheckBox",
				enableLongTermStorageCheckBox);
		translator.translate(this, "enableBreakpointCategoryCheckBox",
				enableBreakpointCategoryCheckBox);
		translator.translate(this, "enableDuplicateIsolateCheckCheckBox",
				enableDuplicateIsolateCheckCheckBox);
		translator.translate(this, "addButton", addBenchButton);
		translator.translate(this, "deleteButton", deleteBenchButton);
		translator.translate(this, "browseButton", browseButton);
		translator.translate(this, "addButton", addOrgModButton);
		translator.translate(this, "deleteButton", deleteOrgModButton);
		translator.translate(this, "resetButton", resetOrgModButton);
		translator
				.translate(this, "enableBackupCheckBox", enableBackupCheckBox);
		translator
				.translate(this, "defaultPrinterLabel", defaultPrinterLabel);
		translator.translate(this, "backupLocationLabel", backupLocationLabel);
		translator.translate(this, "enableClinicalBenchCheckBox",
				enableBenchCheckBox);
		translator.translate(this, "mcFarlandEnabledCheck", mcFarlandEnabledCheck);
		translator.translate(this, "clinicalBenchLabel", benchLabel);
		translator.translate(this, "organismModifierLabel", orgModifierLabel);
		translator.translate(this, "instrumentTable", instrumentTable);
		translator.translate(this, "benchTable", benchTable);
		translator.translate(this, "organismModifierTable", orgModifierTable);
		translator.translate(this, "modePanelBorderTitle",
				modePanelBorder);
		translator.translate(this, "remoteLicenseLabel", remoteLicenseLabel);
		translator.translate(this, "computerLocationLabel", computerLocationLabel);
		translator.translate(this, "enableQCvalidationCheckBox",
				enableQCvalidation);
		translator.translate(this, "techListSourceLabel", techListSourceLabel);
		translator.translate(this, "useWindowsForTechListCheckBox", useWindowsForTechListCheckBox);
		translator.translate(this, "useSkeeperForTechListCheckBox", useSkeeperForTechListCheckBox);
	}

	/*
	 * Setter(s)
	 */
	public void setGeneralConfigModel(GeneralConfigWKZoneModelIF generalConfigModel) {
		// Set the model
		this.generalConfigModel = generalConfigModel;

		// Set the states in the UI
		facilityNameTextField.setDocument(this.generalConfigModel
				.getFacilityDocument());
		// Each widget is switched to the model's own document, button model, combo model or table
		// model. Typing and clicking therefore change the model directly, with no copy-back step.
		customerNoTextField.setDocument(this.generalConfigModel
				.getCustomerNumberDocument());
		systemNoTextField.setDocument(this.generalConfigModel.getSystemNumberDocument());
		remoteLicense.setDocument(this.generalConfigModel.getRemoteLicenseCodeDocument());
		instrumentTable.setModel(this.generalConfigModel.getInstruments());
		clinicalRadioButton.setModel(this.generalConfigModel
				.getClinicalApplicationState());
		industryRadioButton.setModel(this.generalConfigModel
				.getIndustrialApplicationState());
		cfrCheckBox.setModel(this.generalConfigModel.get21CFREnabledState());
		inactivityTimeComboBox
				.setModel(this.generalConfigModel.getInactivityTimerModel());
		inactiveDaysComboBox.setModel(this.generalConfigModel
				.getInactiveIsolateModel());
		maintainIsolateDownloadComboBox.setModel(this.generalConfigModel
				.getMaintainIsolateDownloadModel());
		defaultPrinterComboBox.setModel(this.generalConfigModel.getPrinterModel());
		extCommunicationOptionComboBox
				.setModel(this.generalConfigModel.getExtCommunicationOptionModel());
		labReportCheckBox.setModel(this.generalConfigModel.getLabReportState());
		autoPrintLabReportBox.setModel(this.generalConfigModel.getAutoPrintLabReportModel());
		autoPrintChartReportBox.setModel(this.generalConfigModel.getAutoPrintChartReportModel());
		autoPrintAESDetailReportBox.setModel(this.generalConfigModel.getAutoPrintAESDetailReportModel());
		autoLabReportPrintPaperCheckBox.setModel(this.generalConfigModel.getAutoLabReportPrintPaperModel());
		autoLabReportPrintPdfCheckBox.setModel(this.generalConfigModel.getAutoLabReportPrintPdfModel());
		defaultPdfLabReportLocationTextField
				.setDocument(this.generalConfigModel
						.getDefaultPdfLabReportLocation());
		afterQualifiedCheckBox.setModel(this.generalConfigModel
				.getLabReportAfterQualifiedState());
		enableBenchCheckBox.setModel(this.generalConfigModel.getBenchState());
		mcFarlandEnabledCheck.setModel(this.generalConfigModel
				.getMcFarlandState());
		enableDemographicsCheckBox.setModel(this.generalConfigModel
				.getPatientDemographicsState());
		enableLongTermStorageCheckBox.setModel(this.generalConfigModel
				.getLongTermStorageState());
		enableBreakpointCategoryCheckBox.setModel(this.generalConfigModel
				.getBreakpointCategoryStateModel());
		enableDuplicateIsolateCheckCheckBox.setModel(this.generalConfigModel.getDuplicateIsolateCheckState());
		enableBackupCheckBox.setModel(this.generalConfigModel
				.getBackupState());
		defaultBackupLocationTextField.setDocument(this.generalConfigModel
				.getBackupLocation());
		computerLocationTextField.setDocument(this.generalConfigModel
				.getComputerLocationDocument());
		benchTable.setModel(this.generalConfigModel.getBenches());
		orgModifierTable.setModel(this.generalConfigModel.getOrgModifiers());
		cardUsageRetentionComboBox.setModel(this.generalConfigModel
				.getCardUsageRetentionModel());
		enableQCvalidation.setModel(this.generalConfigModel
				.getAlertNoQCIsolatesState());

		useWindowsForTechListCheckBox.setModel(this.generalConfigModel
				.getTechListDefinedInWindowsState());
		useSkeeperForTechListCheckBox.setModel(this.generalConfigModel
				.getTechListDefinedInSkeeperState());
		// The Windows box's enabled state serves as the editable flag. The Skeeper box is then
		// enabled only if the model also reports zero remote users.
		setSkeeperCheckboxEnable( useWindowsForTechListCheckBox.isEnabled() );

		// Widths are applied after the table models are set, because JTable by default rebuilds
		// its columns when a new model arrives, which would discard earlier settings.
		setTableWidth();

		// The new group makes the clinical and industry buttons mutually exclusive. Each call to
		// this method creates another group.
		ButtonGroup group = new ButtonGroup();
		group.add(clinicalRadioButton);
		group.add(industryRadioButton);

		translateDynamicData();

		// The paper and PDF box texts come from LabReportPrintEnum's localized text rather than
		// from a translation key.
		autoLabReportPrintPaperCheckBox.setText(LabReportPrintEnum.PAPER.getLocalizedText());
        autoLabReportPrintPdfCheckBox.setText(LabReportPrintEnum.PDF.getLocalizedText());
	}

	protected void translateDynamicData() {
		Translator translator = TranslatorFactory.getInstance().getTranslator();
		// Texts that depend on model values live here. The licensed-users label receives the
		// model's remote-user count as its argument, so a count of 3 is filled into its translated
		// message.
		translator.translate(this, "facilityNameText", facilityNameTextField);
		translator.translate(this, "customerNoText", customerNoTextField);
		translator.translate(this, "systemNoText", systemNoTextField);
		translator.translate(this, "licensedUsersAllowedLabel", licensedUsersAllowedLabel,
				new Object[] { Integer.valueOf(generalConfigModel.getRemoteUsersAllowed() ) } );
		translator.translate(this, "computerLocationTextField", computerLocationTextField);
	}

	private void setTableWidth() {
		setComponentTableWidth(instrumentTable, 4, INSTRUMENT_TABLE_WIDTH);
		setComponentTableWidth(orgModifierTable, 2, ORG_MODIFIER_TABLE_WIDTH);
		setComponentTableWidth(benchTable, 2, BENCH_TABLE_WIDTH);
	}

	private void setComponentTableWidth(JTable table, int totalColumns,
			int[] width) {
		TableColumnModel columnModel = table.getColumnModel();
		// Every column listed gets a minimum and a current width, and column 0 is also capped at
		// its minimum, which fixes it. For the instrument table, column 0 is fixed at 40 and
		// columns 1 to 3 are at least 150, 100 and 60. totalColumns must not exceed the array
		// length or the table's column count.
		for (int i = 0; i < totalColumns; i++) {
			columnModel.getColumn(i).setMinWidth(width[i]);
			columnModel.getColumn(i).setWidth(width[i]);
			if (i == 0)
				columnModel.getColumn(i).setMaxWidth(width[i]);
		}
	}

	public boolean isWorkingZoneChangeAllowed() {
		return isWorkingZoneSwitchAllowed;
	}

	void setWorkingZoneSwitchAllowed(boolean isChangeAllowed) {
		isWorkingZoneSwitchAllowed = isChangeAllowed;
	}

	Component[] getScrollBars() {

		// Returns the scroll bars of all three tables plus the tabbed pane, in a fixed order.
		return new Component[] {
				instrumentTableScrollPane.getVerticalScrollBar(),
				instrumentTableScrollPane.getHorizontalScrollBar(),
				jScrollPane2.getVerticalScrollBar(),
				jScrollPane2.getHorizontalScrollBar(),
				orgModifierScrollPane.getVerticalScrollBar(),
				orgModifierScrollPane.getHorizontalScrollBar(), mainTabbedPane, };
	}

	public void stopTableEditing() {
		// Commits any open cell edit in each of the three tables, so the models hold what was
		// typed before rows are added or deleted.
		if (benchTable.isEditing())
			benchTable.getCellEditor().stopCellEditing();
		if (instrumentTable.isEditing())
			instrumentTable.getCellEditor().stopCellEditing();
		if (orgModifierTable.isEditing())
			orgModifierTable.getCellEditor().stopCellEditing();

	}

	public void configColumnEditors() {
		// Limits: 40 characters for bench names, 6 for modifier codes and 20 for modifier texts.
		// Only the text column gets the focus listener that raises the MYLA warning.
		setColumnEditor(benchTable, BENCH_COLUMN_NO, 40);
		setColumnEditor(orgModifierTable, 0, 6);
		JTextField editor = setColumnEditor(orgModifierTable, 1, 20);
		editor.addFocusListener(new OrgModifierTextFocusListener(this));
	}

	protected boolean validateBenches() {
		SystemMessage messageEmpty = null;
		SystemMessage messageDup = null;
		// Both checks always run, so one dialog can report an empty name and a duplicate name
		// together.
		if (generalConfigModel.getBenches().isAnyEmptyBench()) {
			messageEmpty = new SystemMessage( "Bench name empty.",
					RenClientSystemMessageCode.REN_CLIENT_BENCH_NAME_EMPTY );
		}
		String duplicateName = generalConfigModel.getBenches().getBenchDuplicateName();
		if(duplicateName != null) {
			messageDup = new SystemMessage( "Duplicate bench name.",
					RenClientSystemMessageCode.REN_CLIENT_DUPLICATE_BENCH, new Serializable[] { duplicateName } );
		}
		// Returns true only when both checks pass. Otherwise the array passed to the dialog holds
		// null in the slot of any check that passed.
		if (messageEmpty == null && messageDup == null) {
			return true;
		}
			
		RenDialogBoxUtil.showDialogBox(new SystemMessage[]{ messageEmpty, messageDup });
		return false;
	}

	protected boolean validateOrgModifiers() {
		SystemMessage messageEmpty = null;
		SystemMessage messageDup = null;
		SystemMessage messageStartsWithMod = null;
		// Three independent checks run: empty entries, duplicate codes, and non-predefined codes
		// starting with "mod". The offending code is passed into its message.
		if (generalConfigModel.getOrgModifiers().isAnyEmptyOrgModifier()) {
			messageEmpty = new SystemMessage( "Org quantity cannot be empty.",
					RenClientSystemMessageCode.ORGQTY_IS_EMPTY );
		}
		String duplicateCode = generalConfigModel.getOrgModifiers().getOrgModifierDuplicateCode();
		if (duplicateCode != null) {
			messageDup = new SystemMessage( "Org mod code cannot be duplicated.",
					RenClientSystemMessageCode.ORGQTY_DUPLICATE_CODE, new Serializable[] { duplicateCode } );
		}
		String startsWithModCode =
				generalConfigModel.getOrgModifiers().getNotPredefinedOrgModifierStartsWithMod();
		if (startsWithModCode != null) {
			messageStartsWithMod = new SystemMessage( "Org mod code cannot start with 'mod'.",
					RenClientSystemMessageCode.ORGQTY_CANNOT_START_WITH_MOD, new Serializable[] { startsWithModCode } );
		}
		// As with benches, one dialog reports every failure at once, and slots for checks that
		// passed stay null.
		if (messageEmpty == null && messageDup == null && messageStartsWithMod == null) {
			return true;
		}
			
		RenDialogBoxUtil.showDialogBox(new SystemMessage[]{ messageEmpty, messageDup, messageStartsWithMod });
		return false;
	}

	protected JTextField setColumnEditor(JTable table, int columnIndex, int maxlength) {
		TableColumnModel columnModel = table.getColumnModel();
		TableColumn tcolumn = columnModel.getColumn(columnIndex);
		// A fresh text field is created for each column, carrying the given character limit, and
		// becomes that column's cell editor.
		BmxJTextField editor = new BmxJTextField(maxlength, "|");
		tcolumn.setCellEditor(new DefaultCellEditor(editor));
		// Every insertion, removal or attribute change in the editor calls notifyChangeInProgress,
		// so the model learns of an edit keystroke by keystroke, before the cell is committed.
		editor.getDocument().addDocumentListener(new DocumentListener(){

			@Override
			public void insertUpdate(DocumentEvent e) {
				informModel();
			}

			@Override
			public void removeUpdate(DocumentEvent e) {
				informModel();
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				informModel();
			}

			private void informModel() {
				generalConfigModel.notifyChangeInProgress();
			}
			
		});
		return editor;

	}


	public JTextField getDefaultBackupLocationTextField() {
		return defaultBackupLocationTextField;
	}

	public JTextField getDefaultPdfLabReportLocationTextField() {
		return defaultPdfLabReportLocationTextField;
	}

	/**
	 * Enables all tabs, or only the currently selected one.
	 */
	public void enableTabs(boolean all) {
		// Locks navigation to the current tab unless all is true. For example, with all false and
		// tab 1 selected, tab 0 is disabled and tab 1 stays enabled; with all true, every tab is
		// enabled.
		int currentTab = mainTabbedPane.getSelectedIndex();
		int totalTabsCount = mainTabbedPane.getTabCount();
		for (int i = 0; i < totalTabsCount; i++) {
			mainTabbedPane.setEnabledAt(i, i == currentTab || all);
		}
	}

	protected void setLabReportPrintRadioButtonsEnabled(boolean enabled) {
		// Paper, PDF and the three report-type boxes are switched together.
		autoLabReportPrintPaperCheckBox.setEnabled(enabled);
		autoLabReportPrintPdfCheckBox.setEnabled(enabled);
		autoPrintLabReportBox.setEnabled(enabled);
		autoPrintChartReportBox.setEnabled(enabled);
		autoPrintAESDetailReportBox.setEnabled(enabled);
		// On enable, the PDF location controls follow the PDF box, and the lab-report type is
		// ticked when neither chart nor AES is. On disable, every option is cleared and the PDF
		// path is emptied.
		if (enabled) {
			setDefaultLabReportPdfLocationControlsEnabled(autoLabReportPrintPdfCheckBox.isSelected());
			// select the lab report by default when no other report type is selected
			if (!autoPrintChartReportBox.isSelected() && !autoPrintAESDetailReportBox.isSelected()) {
				autoPrintLabReportBox.setSelected(enabled);
			}
		} else {
			autoLabReportPrintPaperCheckBox.setSelected(false);
			autoLabReportPrintPdfCheckBox.setSelected(false);
			autoPrintLabReportBox.setSelected(false);
			autoPrintChartReportBox.setSelected(false);
			autoPrintAESDetailReportBox.setSelected(false);
			setDefaultLabReportPdfLocationControlsEnabled(false);
		}
	}

	private void setDefaultLabReportPdfLocationControlsEnabled(boolean enabled) {
		// Disabling also clears the text, and since the field holds the model's document, the
		// stored PDF location is erased as well.
		defaultPdfLabReportLocationTextField.setEnabled(enabled);
		browsePdfLabReportLocationButton.setEnabled(enabled);
		if (!enabled) {
			defaultPdfLabReportLocationTextField.setText("");
		}
	}

	private static class OrgModifierTableRenderer extends
			DefaultTableCellRenderer {
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			// The row index is used directly on the model's array, which requires view rows to
			// match model rows, with no sorting or filtering.
			OrgModifierTableModel model = (OrgModifierTableModel) table
					.getModel();
			OrgModifierInfo info = model.getOrgModifierInfo()[row];

			// DefaultTableCellRenderer remembers every setBackground call as its unselected
			// colour. Resetting to the table background before each cell keeps a grey row from
			// leaking its colour into the rows painted after it.
			setBackground(table.getBackground());
			super.getTableCellRendererComponent(table, value, isSelected,
					hasFocus, row, column);

			// Rows whose info has a positive id get the non-editable background and the table
			// foreground, which also overrides the selection colours for those rows.
			if (info.getId() > 0) {
				setBackground(RenUIConst.NON_EDITABLE_BACKGROUND);
				setForeground(table.getForeground());
			}

			return this;// DefaultTableCellRenderer
		}
	}

	/**
	 * Listener used to protect the organism modifier from edits when the
	 * MYLA external communication option is selected.
	 */
	protected static class OrgModifierTextFocusListener extends FocusAdapter {

		/**
		 * The UI is held so the listener can read the modifier table, the model and the warning
		 * flag, which it accesses directly as package members.
		 */
		GeneralConfigWKZoneUI generalConfigWKZoneUI;
		OrgModifierTextFocusListener(GeneralConfigWKZoneUI generalConfigWKZoneUI) {
			this.generalConfigWKZoneUI = generalConfigWKZoneUI;
		}
		
		/**
		 * Only a cell in editing mode triggers the check, and only until the flag is set. The
		 * warning appears only when the model's current communication option is MYLA.
		 */
		@Override
		public void focusGained(FocusEvent e) {
			// warn once about editing while MYLA is selected
			if (generalConfigWKZoneUI.orgModifierTable.isEditing() && 
				!generalConfigWKZoneUI.orgModifierEditWarningDisplayed) {
				GeneralConfigWKZoneModelIF generalConfigModel = generalConfigWKZoneUI.generalConfigModel; 
				ComboBoxModel model = generalConfigModel.getExtCommunicationOptionModel(); 
				ExtCommunicationOptionEnum selection = (ExtCommunicationOptionEnum)model.getSelectedItem(); 
				// The selected item is cast and dereferenced, so the communication model must hold
				// a non-null enum whenever a modifier cell is edited.
				if (selection.equals(ExtCommunicationOptionEnum.OPTION_MYLA)) { 
					RenDialogBoxUtil.showWarningDialogBox(EDIT_ORG_QTY_CONFIG_FMLA_IT_ENABLED);
					// The warning dialog takes focus, so focus is pulled back to the cell editor
					// afterwards and the user can continue typing.
					generalConfigWKZoneUI.orgModifierEditWarningDisplayed = true;
					((JTextField)generalConfigWKZoneUI.orgModifierTable.getEditorComponent()).grabFocus();
				}
			}
		}
		
	}

	/*
	 * Renders the delete button of the instrument table.
	 */
	private class InstTableButtonRenderer implements TableCellRenderer {
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {

			// The cell value must be the JButton itself. Each paint also makes the table
			// non-focusable and turns off row selection, so clicks on the table do not highlight
			// rows.
			JButton button = (JButton) value;
			instrumentTable.setFocusable(false);
			instrumentTable.setRowSelectionAllowed(false);
			// A button is clickable only when its row is not already marked deleted and instrument
			// editing is on.
			if (!generalConfigModel.getInstruments().getInstrumentsInfo()[row].isDelete() && isEditable) {
				button.setEnabled(true);
			} else {
				button.setEnabled(false);
			}
			return button;
		}
	}

	/*
	 * Handles clicks on the delete button column of the instrument table.
	 */
	private class InstTableButtonMouseListener extends MouseAdapter {
		private final JTable table;

		public InstTableButtonMouseListener(JTable table) {
			this.table = table;
		}

		public void mouseClicked(MouseEvent e) {
			// Any selection is cleared first, so clicks never leave an instrument row highlighted,
			// even when editing is off.
			instrumentTable.getSelectionModel().clearSelection();
			if (getInstrumentsEnable()) {
				int column = table.getColumnModel().getColumnIndexAtX(e.getX());
				// The row comes from dividing the click's y by the fixed row height. For example,
				// y 47 with 16-pixel rows gives row 2. getColumnIndexAtX gives -1 outside the
				// columns, which fails the column == 3 test.
				int row = e.getY() / table.getRowHeight();

				if (row < table.getRowCount() && row >= 0 && column < table.getColumnCount() && column == 3
						&& !generalConfigModel.getInstruments().getInstrumentsInfo()[row].isDelete()) {
					// The confirmation names the instrument and its serial number. On consent the
					// model deletes that row, which the renderers then show as deleted.
					boolean confirm = RenDialogBoxUtil.showConfirmDialogBox(new SystemMessage(
							RenClientSystemMessageCode.INSTRUMENT_DELETE_CONFIRM,
							generalConfigModel.getInstruments().getInstrumentsInfo()[row].getName(),
							generalConfigModel.getInstruments().getInstrumentsInfo()[row].getSerialNumber()));
					if (confirm) {
						generalConfigModel.getInstruments().deleteInstrument(row);
					}
				}
			}
		}
	}

	public class MyRenderer extends DefaultTableCellRenderer {
	    @Override
        public Component getTableCellRendererComponent(JTable table, Object value,
	            boolean isSelected, boolean hasFocus, int row, int column) {
	        // Rows marked deleted are drawn disabled and italic. Other rows are re-enabled,
	        // because this one renderer instance is reused for every cell.
	        Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);            
	        if (generalConfigModel.getInstruments().getInstrumentsInfo()[row].isDelete()){
	            c.setEnabled(false);
	            c.setFont(new Font(c.getFont().getFontName(),Font.ITALIC,c.getFont().getSize()));
	        }else{
	            c.setEnabled(true);
	        }
	        return this;
	    }

	}
}

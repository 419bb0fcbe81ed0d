package com.melvetor.ren.client.views.dataonlyupdate.wz;

import com.melvetor.common.i18n.translator.Translator;
import com.melvetor.common.i18n.translator.TranslatorFactory;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.common.ui.ProgressLabel;
import com.melvetor.common.ui.view.WorkingZoneUI;
import com.melvetor.ren.client.message.MessageListener;
import com.melvetor.ren.client.views.dataonlyupdate.view.SpringLayoutSetup;
import com.melvetor.ren.common.value.messaging.DataOnlyUpdateMessage;
import com.melvetor.ren.common.value.messaging.DataOnlyUpdateMessageTypeEnum;
import com.melvetor.ren.common.value.messaging.Message;

import fr.melvetor.guitar.bmxtoolkit.BmxDisplayConst;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.plaf.ColorUIResource;

/**
 * A working zone UI for the Data Only Update (DOU)
 */
public class DataOnlyUpdateWKZoneUI extends WorkingZoneUI implements MessageListener {	
	/**
	 * SerialVersionUID
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Logger for this class
	 */
	private static CommonLogger logger = new CommonLogger(DataOnlyUpdateWKZoneUI.class);
	
	/**
	 * Translation key for the progress border title
	 */
	private static final String KEY_PROGRESS_BORDER_TITLE = "progressBorderTitle";
	
	/**
	 * The color to use when the text is disabled
	 */
	private static Color DISABLED_COLOR = Color.GRAY;

	/**
	 * The color to use when the text is enabled
	 */
	private static Color ENABLED_COLOR = Color.BLACK;

	/**
	 * The layout to use for the background panel
	 */
	private BorderLayout containerLayout;
	
	/**
	 * The layout to use for the panel
	 */
	private SpringLayout mainLayout;
	
	/**
	 * The main panel with all the content
	 */
	private JPanel mainPanel;
	
	/**
	 * The progress panel
	 */
	private JPanel progressPanel;
	
	/**
	 * The instruction label
	 */
	private JLabel instructionsLabel;
	
	/**
	 * The information area label
	 */
	private JTextArea informationLabel;
	
	/**
	 * The release label
	 */
	private JLabel releaseLabel;
	
	/**
	 * The release field
	 */
	private JLabel releaseField;

	/**
	 * The pre-update label
	 */
	private JLabel preUpdateLabel;

	/**
	 * The pre-update progress label
	 */
	private ProgressLabel preUpdateProgressLabel;
	
	/**
	 * The KB label
	 */
	private JLabel kbLabel;

	/**
	 * The KB progress label
	 */
	private ProgressLabel kbProgressLabel;
	
	/**
	 * The complete label
	 */
	private JLabel completeLabel;

	/**
	 * The complete progress label
	 */
	private ProgressLabel completeProgressLabel;

	/**
	 * The zone model
	 */
	private DataOnlyUpdateWKZoneModel zoneModel;
	
	/**
	 * True from setUpdateInProgress(true) until setUpdateInProgress(false) or reset; while true,
	 * isWorkingZoneChangeAllowed refuses a zone change.
	 */
	private boolean updateInProgress;
	/**
	 * A way to quickly change the font
	 */
	private Font boldLargeFont;
	
	/**
	 * A new message handler for messages internal to this application
	 */
	private DataOnlyUpdateMessageHandler messageHandler;
	
	/**
	 * @param dataOnlyUpdateModel the model to use for the working zone
	 */
	public DataOnlyUpdateWKZoneUI(DataOnlyUpdateWKZoneModelIF dataOnlyUpdateModel) {
		// A failure in jbInit is only logged; construction continues with whatever components were
		// created before the failure.
		try {
			jbInit();
		} catch (Exception exception) {
			logger.severe(exception.getMessage());
		} 
		// Translation must follow jbInit because it writes into the labels created there.
		translate();
		// With a null model the panel keeps the reset state that createProgressPanel applied.
		if (dataOnlyUpdateModel != null) {
			setModel((DataOnlyUpdateWKZoneModel) dataOnlyUpdateModel);
		}
	}
	
	/**
	 * Initializes the UI
	 * @throws Exception if there was an error initializing the UI
	 */
	private void jbInit() throws Exception {
		containerLayout = new BorderLayout();
		mainLayout = new SpringLayout();
		mainPanel = new JPanel();
		setLayout(containerLayout);
		add(mainPanel, BorderLayout.CENTER);
		mainPanel.setLayout(mainLayout);
		instructionsLabel = new JLabel("Instructions");
		instructionsLabel.setHorizontalAlignment(SwingConstants.CENTER);
		Font boldLargeFont = instructionsLabel.getFont().deriveFont(Font.BOLD, 18f);
		instructionsLabel.setFont(boldLargeFont);
		informationLabel = new JTextArea("Information");
		informationLabel.setEditable(false);
		informationLabel.setLineWrap(true);
		informationLabel.setWrapStyleWord(true);
		// Copies the label's opacity so the text area blends with the panel background like a
		// label.
		informationLabel.setOpaque(instructionsLabel.isOpaque());
		informationLabel.setFocusable(false);
		releaseLabel = new JLabel("Rel");
		releaseLabel.setFont(releaseLabel.getFont().deriveFont(Font.BOLD));
		releaseField = new JLabel("");
		// Reserves at least 100 pixels for the release text while it is still empty.
		releaseField.setMinimumSize(new Dimension(100, releaseField.getPreferredSize().height));
		// Uses the release field's font so the information text matches plain label text.
		informationLabel.setFont(releaseField.getFont());
		mainPanel.add(instructionsLabel);
		mainPanel.add(informationLabel);
		mainPanel.add(releaseLabel);
		mainPanel.add(releaseField);
		progressPanel = createProgressPanel();
		JPanel progressBorderPanel = createProgressBorderPanel(KEY_PROGRESS_BORDER_TITLE, progressPanel);
		progressBorderPanel.setPreferredSize(new Dimension(900, 450));
		mainPanel.add(progressBorderPanel);
		mainLayout.putConstraint(SpringLayout.NORTH, instructionsLabel, 10, SpringLayout.NORTH, mainPanel);
		mainLayout.putConstraint(SpringLayout.WEST, instructionsLabel, 10, SpringLayout.WEST, mainPanel);
		mainLayout.putConstraint(SpringLayout.EAST, instructionsLabel, 10, SpringLayout.EAST, mainPanel);
		mainLayout.putConstraint(SpringLayout.NORTH, informationLabel, 10, SpringLayout.SOUTH, instructionsLabel);
		mainLayout.putConstraint(SpringLayout.WEST, informationLabel, 10, SpringLayout.WEST, instructionsLabel);
		mainLayout.putConstraint(SpringLayout.EAST, informationLabel, -20, SpringLayout.EAST, mainPanel);
		mainLayout.putConstraint(SpringLayout.NORTH, releaseLabel, 10, SpringLayout.SOUTH, informationLabel);
		mainLayout.putConstraint(SpringLayout.WEST, releaseLabel, 25, SpringLayout.WEST, mainPanel);
		mainLayout.putConstraint(SpringLayout.NORTH, releaseField, 10, SpringLayout.SOUTH, informationLabel);
		mainLayout.putConstraint(SpringLayout.WEST, releaseField, 50, SpringLayout.EAST, releaseLabel);
		// Anchored 25 pixels below the top edge of the release label, not below its bottom edge.
		mainLayout.putConstraint(SpringLayout.NORTH, progressBorderPanel, 25, SpringLayout.NORTH, releaseLabel);
		mainLayout.putConstraint(SpringLayout.WEST, progressBorderPanel, 20, SpringLayout.WEST, mainPanel);
	}
	
	/**
	 * Create the progress panel
	 * 
	 * @return the progress panel
	 */
	private JPanel createProgressPanel() {
		JPanel progressPanel = new JPanel();
		SpringLayout layout = new SpringLayout();
		progressPanel.setLayout(layout);
		
		preUpdateLabel = new JLabel("Pre");
		preUpdateProgressLabel = new ProgressLabel();
		// Stored in the field and passed as both fonts to SpringLayoutSetup. The rows 1 to 3
		// passed below fix the order pre-update, knowledge base, complete.
		boldLargeFont = preUpdateLabel.getFont().deriveFont(Font.BOLD, 14f);
		SpringLayoutSetup setup = new SpringLayoutSetup(boldLargeFont, boldLargeFont, 
				20, 10, 350, 45, 30);
		setup.setupTaskLabel(preUpdateLabel, preUpdateProgressLabel, progressPanel, layout, 1);
		
		kbLabel = new JLabel("AST");
		kbProgressLabel = new ProgressLabel();
		setup.setupTaskLabel(kbLabel, kbProgressLabel, progressPanel, layout, 2);

		completeLabel = new JLabel("Complete");
		completeProgressLabel = new ProgressLabel();
		setup.setupTaskLabel(completeLabel, completeProgressLabel, progressPanel, layout, 3);
		// reset writes to releaseField, so createProgressPanel must run only after releaseField
		// has been created in jbInit.
		reset();
		return progressPanel;
	}

	/**
	 * Create a border and give it the given title and combine with the given panel
	 * 
	 * @param borderTitleKey the key to fetch the border title
	 * @param progressPanel the panel to surround with a border
	 * @return the final panel with the border
	 */
	private JPanel createProgressBorderPanel(String borderTitleKey, JPanel progressPanel) {
		Translator translator = TranslatorFactory.getInstance().getTranslator();
		String borderTitle = translator.getText(this, borderTitleKey);
		BorderLayout borderLayout = new BorderLayout();
		JPanel borderedPanel = new JPanel(borderLayout);
		LineBorder blueLineBorder = new LineBorder(new ColorUIResource(BmxDisplayConst.getColor(13)), 1);
		TitledBorder conditionTitle = new TitledBorder(blueLineBorder, borderTitle);
		borderedPanel.setBorder(conditionTitle);
		borderedPanel.add(progressPanel, BorderLayout.CENTER);	
		return borderedPanel;
	}
	
	/**
	 * Resets the panel back to its default startup state.
	 */
	private void reset() {
		// Besides clearing the labels, reset fires the zone event that disables printing and
		// clears updateInProgress.
		releaseField.setText("");
		preUpdateProgressLabel.setNotStartedState();
		kbProgressLabel.setNotStartedState();
		completeProgressLabel.setNotStartedState();
		zoneEventSupport.fireZoneEvent("Viewable logs not available. Print Button Disabled");
		preUpdateLabel.setForeground(DISABLED_COLOR);
		kbLabel.setForeground(DISABLED_COLOR);
		completeLabel.setForeground(DISABLED_COLOR);
		updateInProgress = false;
	}
	
	/**
	 * Translates all the labels and text displayed
	 */
	private void translate() {
		Translator translator = TranslatorFactory.getInstance().getTranslator();
		translator.translate(this, "instructionsLabel", instructionsLabel);
		translator.translate(this, "informationLabel", informationLabel);
		translator.translate(this, "releaseLabel", releaseLabel);
		translator.translate(this, "preUpdateLabel", preUpdateLabel);
		translator.translate(this, "preUpdateProgressLabel", preUpdateProgressLabel);
		translator.translate(this, "astLabel", kbLabel);
		translator.translate(this, "astProgressLabel", kbProgressLabel);
		translator.translate(this, "completeLabel", completeLabel);
		translator.translate(this, "completeProgressLabel", completeProgressLabel);
	}

	/**
	 * Sets the zone model and shows its release; a null model resets the panel.
	 * 
	 * @param model the zone model
	 */
	public void setModel(DataOnlyUpdateWKZoneModel model) {	
		// A null model triggers reset, which also sets updateInProgress back to false.
		this.zoneModel = model;
		if (zoneModel != null) {
			releaseField.setText(zoneModel.getRelease());
			preUpdateLabel.setForeground(ENABLED_COLOR);
			kbLabel.setForeground(ENABLED_COLOR);
			completeLabel.setForeground(ENABLED_COLOR);
		} else {
			reset();
		}	
	}
	
	/**
	 * Set whether or not the update is in progress.  If it is in progress a message handler is created,
	 * otherwise the current message handler is told that the update is done.
	 * @param inProgress set to true if the update is in progress, false otherwise
	 */
	public void setUpdateInProgress(boolean inProgress) {
		updateInProgress = inProgress;
		if (updateInProgress) {
			// The handler is created but not stored here; getMessageHandler returns only what was
			// last passed to setMessageHandler.
			new DataOnlyUpdateMessageHandler(this);
		} else {
			// Checked because no handler may have been set yet, for example when false is passed
			// before any update started.
			if (getMessageHandler() != null) {
				getMessageHandler().setUpdateDone(true);
			}
		}
	}
	
	/**
	 * Allows the change of the working zone only if there is no update in progress.
	 * 
	 * @return true or false depending on compatibility and update status
	 */
	@Override
	public boolean isWorkingZoneChangeAllowed() {
		// A zone change needs both no update in progress and the superclass allowing it.
		return !updateInProgress && super.isWorkingZoneChangeAllowed();
	}

	/**
	 * Updates the progress labels according to the type of the given message.
	 * 
	 * @param message the message to handle
	 */
	private final void handleProgressMessage(DataOnlyUpdateMessage message) {
		DataOnlyUpdateMessageTypeEnum messageType = message.getType();
		logger.info("Received progress update message with type=" + messageType);

		// Each message type sets all three labels, so a repeated or late message overwrites the
		// display rather than building on it.
		if (DataOnlyUpdateMessageTypeEnum.PRE_TASKS_STARTED.equals(messageType)) {
			preUpdateProgressLabel.setStartedState();
			kbProgressLabel.setNotStartedState();
			completeProgressLabel.setNotStartedState();
			
		} else if (DataOnlyUpdateMessageTypeEnum.PRE_TASKS_COMPLETE.equals(messageType)) {
			preUpdateProgressLabel.setSuccessfulState();
			kbProgressLabel.setStartedState();
			completeProgressLabel.setNotStartedState();
			
		} else if (DataOnlyUpdateMessageTypeEnum.PRE_TASKS_FAILED.equals(messageType)) {
			preUpdateProgressLabel.setFailedState();
			kbProgressLabel.setFailedState();
			completeProgressLabel.setFailedState();
			// Logs become viewable only on the terminal messages: pre-task failure, update
			// complete and update failed.
			zoneEventSupport.fireZoneEvent("Viewable logs available. Print Button Enabled");
			
		} else if (DataOnlyUpdateMessageTypeEnum.UPDATE_COMPLETE.equals(messageType)) {
			preUpdateProgressLabel.setSuccessfulState();
			kbProgressLabel.setSuccessfulState();
			completeProgressLabel.setSuccessfulState();
			zoneEventSupport.fireZoneEvent("Viewable logs available. Print Button Enabled");
			
		} else if (DataOnlyUpdateMessageTypeEnum.UPDATE_FAILED.equals(messageType)) {	
			preUpdateProgressLabel.setSuccessfulState();
			kbProgressLabel.setFailedState();
			completeProgressLabel.setFailedState();
			zoneEventSupport.fireZoneEvent("Viewable logs available. Print Button Enabled");
			
		} else {
			preUpdateProgressLabel.setSuccessfulState();
			kbProgressLabel.setStartedState();
			completeProgressLabel.setNotStartedState();
		}
	}

	 /**
	 * @see com.melvetor.ren.client.message.MessageListener#onMessage(com.melvetor.ren.common.value.messaging.Message)
	 */
	@Override
	public void onMessage(Message messageIn) {
		// Logged before the null check, so null messages are traced too.
		logger.info("\n\t**** TRACER **** The message the UI got is: " + messageIn);
		if (messageIn == null) {
			return;
		}
		// If this Zone is not supposed to handle a message of this type, ignore it
		if (!(messageIn instanceof DataOnlyUpdateMessage)) {
			return;
		}

		// Safe to cast: the instanceof check above returns early for any other type.
		DataOnlyUpdateMessage msg = (DataOnlyUpdateMessage) messageIn;
		handleProgressMessage(msg);
	}

	public DataOnlyUpdateMessageHandler getMessageHandler() {
		return messageHandler;
	}

	public void setMessageHandler(DataOnlyUpdateMessageHandler messageHandler) {
		this.messageHandler = messageHandler;
	}
}

/*
 * Builds a Swing panel that lists nine kinds of change reported by the zone model, each as a
 * translated caption beside a translated yes or no, followed by a confirmation text. When the
 * model reports HL7 changes, a warning text is placed between that list and the confirmation. The
 * constructor caches the translator and the yes and no strings. createDialogPanel reads each model
 * flag through getChangesString, places the rows in a GridBagLayout grid with addRowLabel and
 * addYesNoLabel, then stacks the grid and the text panes in a SpringLayout container. Each call
 * builds a new panel from the flags as they are at that moment.
 */
package com.melvetor.ren.client.views.dataonlyupdate.view;

import com.melvetor.common.i18n.translator.Translator;
import com.melvetor.common.i18n.translator.TranslatorFactory;
import com.melvetor.ren.client.views.dataonlyupdate.wz.DataOnlyUpdateWKZoneModel;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.SpringLayout;

/**
 * A class to set up the JPanel used for displaying information about what items need to be verified, whether they have changed and an HL7 warning when needed.
 */
public class VerificationDialogPanel {

	/**
	 * The current active translator
	 */
	private Translator translator;
	
	/**
	 * The Yes string 
	 */
	private String yesString;
	
	/**
	 * The No string
	 */
	private String noString;
	
	/**
	 * Default constructor
	 */
	public VerificationDialogPanel() {
		// The yes and no texts are resolved once here and held as plain strings, so every panel
		// this instance builds uses the language that was active when it was constructed.
		translator = TranslatorFactory.getInstance().getTranslator();
		yesString = translator.getText(this, "yesText");
		noString = translator.getText(this, "noText");
	}
	
	/**
	 * Create the dialog panel
	 *
	 * @param model the model to get the change information
	 * @return the dialog panel
	 */
	public JPanel createDialogPanel(DataOnlyUpdateWKZoneModel model) {
	
		// The font of this label is the base for both derived fonts below, which is why it is
		// created before the translation sets its text.
		JLabel idChangesLabel = new JLabel("id");
		Font boldLargeFont = idChangesLabel.getFont().deriveFont(Font.BOLD, 14f);
		// Both derived fonts are bold 14-point. The row labels use boldLargeFont and the text
		// panes use boldFont, so the two groups can be given different sizes independently.
		Font boldFont = idChangesLabel.getFont().deriveFont(Font.BOLD, 14f);
		translator.translate(this, "idChangesLabel", idChangesLabel);
		// Each flag is read from the model only once, when its yes or no label is built. A change
		// to the model afterwards does not alter a panel that has already been returned.
		JLabel idChangesYesNoLabel = new JLabel(getChangesString(model.hasIDChanges()));		
		JLabel astChangesLabel = new JLabel("ast");
		translator.translate(this, "astChangesLabel", astChangesLabel);
		JLabel astChangesYesNoLabel = new JLabel(getChangesString(model.hasASTChanges()));
		JLabel breakpointChangesLabel = new JLabel("breakpoint");
		translator.translate(this, "breakpointChangesLabel", breakpointChangesLabel);
		JLabel breakpointChangesYesNoLabel = new JLabel(getChangesString(model.hasBreakpointChanges())); 
		JLabel aesChangesLabel = new JLabel("aes");
		translator.translate(this, "aesChangesLabel", aesChangesLabel);
		JLabel aesChangesYesNoLabel = new JLabel(getChangesString(model.hasAESChanges()));
		JLabel bioartChangesLabel = new JLabel("bioart");
		translator.translate(this, "bioartChangesLabel", bioartChangesLabel);
		JLabel bioartChangesYesNoLabel = new JLabel(getChangesString(model.hasBioARTChanges()));
		JLabel hl7ChangesLabel = new JLabel("hl7ChangesLabel");
		translator.translate(this, "hl7ChangesLabel", hl7ChangesLabel);
		JLabel hl7ChangesYesNoLabel = new JLabel(getChangesString(model.hasHL7Changes()));
		JLabel aesLibChangesLabel = new JLabel("aesLibChangesLabel");
		translator.translate(this, "aesLibChangesLabel", aesLibChangesLabel);
		JLabel aesLibChangesYesNoLabel = new JLabel(getChangesString(model.hasAESLibChanges()));
		JLabel translationChangesLabel = new JLabel("translationChangesLabel");
		translator.translate(this, "translationChangesLabel", translationChangesLabel);
		JLabel translationChangesYesNoLabel = new JLabel(getChangesString(model.hasTranslationChanges()));
		JLabel softwarePatchesLabel = new JLabel("softwarePatchesLabel");
		translator.translate(this, "softwarePatchesLabel", softwarePatchesLabel);
		JLabel softwarePatchYesNoLabel = new JLabel(getChangesString(model.hasSoftwarePatch()));
		// This stays null unless the model reports HL7 changes. The null check near the end
		// decides whether the warning is added and whether the confirmation text moves below it.
		JTextPane hl7WarningPane = null;
		if (model.hasHL7Changes()) {
			hl7WarningPane = new JTextPane();
			hl7WarningPane.setFont(boldFont);
			hl7WarningPane.setEditable(false);
			hl7WarningPane.setFocusable(false);
			hl7WarningPane.setOpaque(false);	
			translator.translate(this, "hl7WarningLabel", hl7WarningPane);
		}
		
		// A text pane is used for the longer translated text. Making it non-editable,
		// non-focusable and transparent lets it look like a plain label on the panel background.
		JTextPane confirmTextPane = new JTextPane();
		confirmTextPane.setFont(boldFont);
		confirmTextPane.setEditable(false);
		confirmTextPane.setFocusable(false);
		confirmTextPane.setOpaque(false);
		translator.translate(this, "confirmTextLabel", confirmTextPane);
		
		// The outer container uses a SpringLayout to stack the grid above the text panes. The
		// inner grid has three columns: caption, spacer and yes or no.
		JPanel container = new JPanel();
		SpringLayout mainLayout = new SpringLayout();
		container.setLayout(mainLayout);
		JPanel panel = new JPanel(new GridBagLayout());
				
		addRowLabel(idChangesLabel, panel, 0);
		// Column 1 holds a 5-pixel strut between caption and answer. Each row repeats these three
		// calls with one row index, so a new row needs all three with the next index, 9.
		panel.add(Box.createHorizontalStrut(5), new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		addYesNoLabel(idChangesYesNoLabel, panel, 0);
		
		addRowLabel(astChangesLabel, panel, 1);
		panel.add(Box.createHorizontalStrut(5), new GridBagConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		addYesNoLabel(astChangesYesNoLabel, panel, 1);	
		
		addRowLabel(breakpointChangesLabel, panel, 2);
		panel.add(Box.createHorizontalStrut(5), new GridBagConstraints(1, 2, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		addYesNoLabel(breakpointChangesYesNoLabel, panel, 2);	
		
		addRowLabel(aesChangesLabel, panel, 3);
		panel.add(Box.createHorizontalStrut(5), new GridBagConstraints(1, 3, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		addYesNoLabel(aesChangesYesNoLabel, panel, 3);
		
		addRowLabel(bioartChangesLabel, panel, 4);
		panel.add(Box.createHorizontalStrut(5), new GridBagConstraints(1, 4, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		addYesNoLabel(bioartChangesYesNoLabel, panel, 4);
		
		addRowLabel(hl7ChangesLabel, panel, 5);
		panel.add(Box.createHorizontalStrut(5), new GridBagConstraints(1, 5, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		addYesNoLabel(hl7ChangesYesNoLabel, panel, 5);
		
		addRowLabel(aesLibChangesLabel, panel, 6);
		panel.add(Box.createHorizontalStrut(5), new GridBagConstraints(1, 6, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		addYesNoLabel(aesLibChangesYesNoLabel, panel, 6);
		
		addRowLabel(translationChangesLabel, panel, 7);
		panel.add(Box.createHorizontalStrut(5), new GridBagConstraints(1, 7, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		addYesNoLabel(translationChangesYesNoLabel, panel, 7);
		
		addRowLabel(softwarePatchesLabel, panel, 8);
		panel.add(Box.createHorizontalStrut(5), new GridBagConstraints(1, 8, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		addYesNoLabel(softwarePatchYesNoLabel, panel, 8);
		
		// All eighteen caption and answer labels share one font, which keeps the grid rows the
		// same height.
		idChangesLabel.setFont(boldLargeFont);
		idChangesYesNoLabel.setFont(boldLargeFont);
		astChangesLabel.setFont(boldLargeFont);
		astChangesYesNoLabel.setFont(boldLargeFont);
		breakpointChangesLabel.setFont(boldLargeFont);
		breakpointChangesYesNoLabel.setFont(boldLargeFont);
		aesChangesLabel.setFont(boldLargeFont);
		aesChangesYesNoLabel.setFont(boldLargeFont);
		bioartChangesLabel.setFont(boldLargeFont);
		bioartChangesYesNoLabel.setFont(boldLargeFont);
		hl7ChangesLabel.setFont(boldLargeFont);
		hl7ChangesYesNoLabel.setFont(boldLargeFont);
		aesLibChangesLabel.setFont(boldLargeFont);
		aesLibChangesYesNoLabel.setFont(boldLargeFont);
		translationChangesLabel.setFont(boldLargeFont);
		translationChangesYesNoLabel.setFont(boldLargeFont);
		softwarePatchesLabel.setFont(boldLargeFont);
		softwarePatchYesNoLabel.setFont(boldLargeFont);
		
		container.add(panel);
		container.add(confirmTextPane);
		// The confirmation text starts 5 px below the grid. The container's south edge is held 5
		// px below that text, so its preferred height covers the whole stack. The grid sits 30 px
		// from the west edge, and the container's east edge is 30 px past the grid, so its width
		// is the grid width plus 60.
		mainLayout.putConstraint(SpringLayout.NORTH, confirmTextPane, 5, SpringLayout.SOUTH, panel);
		mainLayout.putConstraint(SpringLayout.WEST, panel, 30, SpringLayout.WEST, container);
		mainLayout.putConstraint(SpringLayout.EAST, container, 30, SpringLayout.EAST, panel);
		mainLayout.putConstraint(SpringLayout.WEST, confirmTextPane, 5, SpringLayout.WEST, container);
		mainLayout.putConstraint(SpringLayout.EAST, confirmTextPane, -5, SpringLayout.EAST, container);
		mainLayout.putConstraint(SpringLayout.SOUTH, container, 5, SpringLayout.SOUTH, confirmTextPane);
		// When the warning exists it goes 1 px below the grid. Setting the confirmation pane's
		// north edge again at the last step replaces the earlier constraint, so the confirmation
		// moves to 5 px below the warning instead of 5 px below the grid.
		if (hl7WarningPane != null) {
			container.add(hl7WarningPane);
			mainLayout.putConstraint(SpringLayout.NORTH, hl7WarningPane, 1, SpringLayout.SOUTH, panel);
			mainLayout.putConstraint(SpringLayout.WEST, hl7WarningPane, 5, SpringLayout.WEST, container);
			mainLayout.putConstraint(SpringLayout.EAST, hl7WarningPane, -5, SpringLayout.EAST, container);
			mainLayout.putConstraint(SpringLayout.NORTH, confirmTextPane, 5, SpringLayout.SOUTH, hl7WarningPane);
		}
		
		return container;
	}

	/**
	 * A helper method to add the yes/no label to the panel
	 * 
	 * @param changesYesNoLabel the label with the yes or no
	 * @param panel the panel to add the yes/no label to
	 * @param rowIndex the row index where the label should be added
	 */
	private void addYesNoLabel(JLabel changesYesNoLabel, JPanel panel, int rowIndex) {
		// The answer sits in column 2, anchored west. Its 0.25 weight against the caption's 0.75
		// splits any spare width 1 to 3. The 100-pixel internal padding widens the cell beyond the
		// text, so short answers such as yes or no do not make the column narrow.
		panel.add(changesYesNoLabel, new GridBagConstraints(2, rowIndex, 1, 1, 0.25, 0, 
						GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 100, 0));
	}

	/**
	 * A helper method to add a title label to the panel.
	 * 
	 * @param changesLabel the label with the changes text
	 * @param panel the panel to add the label to
	 * @param rowIndex the index of the row where the label should be added
	 */
	private void addRowLabel(JLabel changesLabel, JPanel panel, int rowIndex) {
		// The caption fills its column horizontally, and with weight 0.75 it takes most of any
		// extra width given to the grid.
		panel.add(changesLabel, new GridBagConstraints(0, rowIndex, 1, 1, 0.75, 0, 
						GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
	}

	/**
	 * Gets the given changeFlag as a translated yes or no string
	 * @param changeFlag a boolean the represents whether a change has been found, true=yes false=no
	 * @return the translated yes and no values
	 */
	private String getChangesString(boolean changeFlag) {
		// The answer defaults to the cached no text and is switched to yes only when the flag is
		// true.
		String changeString = noString;
		if (changeFlag) {
			changeString = yesString;
		} 
		return changeString;
	}
}

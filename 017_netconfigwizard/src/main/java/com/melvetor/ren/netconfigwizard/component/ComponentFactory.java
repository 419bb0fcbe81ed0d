package com.melvetor.ren.netconfigwizard.component;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

public class ComponentFactory {

	/**
	 * MigLayout constraints: "w 98%" sets the width to 98% of the container and "wmin 10%" lets
	 * the component shrink down to 10%.
	 */
	public static final String CONSTRAINTS_FIT_WIDTH = "w 98%";
	public static final String CONSTRAINTS_WILL_SHRINK = "wmin 10%";
	/**
	 * Joins to "w 98%,wmin 10%", the same string the page classes define as their own constants.
	 */
	public static final String CONSTRAINTS_FIT_WIDTH_AND_WILL_SHRINK =
		CONSTRAINTS_FIT_WIDTH + "," + CONSTRAINTS_WILL_SHRINK;

	/**
	 * Action commands for the yes/no buttons. Callers read the selection by comparing against
	 * these, so the visible labels can be localized freely.
	 */
	public static final String ACTION_NO = "No";
	public static final String ACTION_YES = "Yes";

	/**
	 * Creates a JTextField, and optionally adds a FocusListener to select the
	 * entire contents when the field receives focus.
	 * 
	 * @param txtValue
	 *            The initial value of the text field.
	 * @param columns
	 *            The number of columns to display.
	 * @param selectAllOnFocus
	 *            A value of true will add the FocusListener stated above.
	 * @return The new JTextField.
	 */
	public static JTextField textField(String txtValue, int columns,
		boolean selectAllOnFocus) {
		final JTextField ret = new JTextField(txtValue, columns);
		if (selectAllOnFocus) {
			ret.addFocusListener(new FocusListener() {
				@Override
				public void focusLost(FocusEvent e) {
				}

				@Override
				public void focusGained(FocusEvent e) {
					// Selecting everything on focus means the first keystroke replaces the whole
					// value.
					ret.selectAll();
				}
			});
		}
		return ret;
	}

	/**
	 * Creates a ButtonGroup with two mutually exclusive buttons, one for "Yes",
	 * and one for "No".
	 * 
	 * @param initialValue
	 *            The initial selection.
	 * @param yesLabel
	 *            Optional label for "Yes" button.
	 * @param noLabel
	 *            Optional label for "No" button.
	 * @return The button group.
	 */
	public static ButtonGroup yesNoButtonGroup(boolean initialValue,
		String yesLabel, String noLabel) {
		final ButtonGroup ret = new ButtonGroup();

		// Create the radio buttons.
		final JRadioButton yesBtn = new JRadioButton(yesLabel);
		yesBtn.setActionCommand(ACTION_YES);
		final JRadioButton noBtn = new JRadioButton(noLabel);
		noBtn.setActionCommand(ACTION_NO);
		ret.add(yesBtn);
		ret.add(noBtn);

		// The group starts with exactly one button selected. It only has no selection after
		// clearSelection().
		JRadioButton selectedBtn = initialValue ? yesBtn : noBtn;
		ret.setSelected(selectedBtn.getModel(), true);
		return ret;
	}

	/**
	 * Adds a label and JTextField to the provided panel with the provided
	 * constraints.
	 * 
	 * @param panel
	 *            The panel to add the label and JTextField to.
	 * @param label
	 *            The JTextComponent to use as label for the JTextField.
	 * @param initialValue
	 *            The initial value of the JTextField.
	 * @param columns
	 *            The number of columns to display in the JTextField.
	 * @param constraints
	 *            The MigLayout style constraints desired for the label and the
	 *            JTextField.
	 * @return The created JTextField.
	 */
	public static JTextField addLabeledTextField(JPanel panel,
		JTextComponent label, String initialValue, int columns,
		String constraints) {
		JTextField ret = textField(initialValue, columns, true);
		ret.setEditable(true);
		ret.setVisible(true);
		panel.add(label, constraints);
		panel.add(ret, constraints);
		return ret;
	}
}

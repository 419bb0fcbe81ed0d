/*
 * Yes/no page asking whether other systems exist, shown as a label above two radio buttons with No
 * preselected. rendering restores a stored answer from the haveOtherSystems setting. onNext stores
 * the answer and copies the computer name into both address settings. getNextPageKey sends the
 * wizard to the yes page key only when Yes is selected, and otherwise to the no page key.
 */
package com.melvetor.ren.netconfigwizard.page;

import com.melvetor.ren.netconfigwizard.component.ComponentFactory;
import com.melvetor.ren.netconfigwizard.component.JMultiLineLabel;
import com.melvetor.ren.netconfigwizard.page.setting.SettingsEnum;
import com.github.cjwizard.WizardPage;
import com.github.cjwizard.WizardSettings;

import java.util.Enumeration;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.text.JTextComponent;

import net.miginfocom.swing.MigLayout;

public class OtherSystemsPage extends ConfigWizardPage {
	
	public static final String RESSUBKEY_OTHER_SYSTEMS_LABEL = "otherSystems";
	public static final String RESSUBKEY_OTHER_SYSTEMS_NO = "otherSystems.no";
	public static final String RESSUBKEY_OTHER_SYSTEMS_YES = "otherSystems.yes";
	public static final String CONSTRAINTS_LABEL = "w 98%,wmin 10%";
	
	private static final long serialVersionUID = 1L;
	
	private final Pages noOtherSystemsNextKey;
	/**
	 * Initialized after the ConfigWizardPage constructor returns but before this constructor's
	 * body, so the key resolves under OtherSystemsPage and the label exists when the buttons are
	 * added.
	 */
	private final JTextComponent label = new JMultiLineLabel(getResource(RESSUBKEY_OTHER_SYSTEMS_LABEL));
	private final ButtonGroup buttons;
	
	public OtherSystemsPage(Pages key, Pages yesOtherSystemsNextKey, Pages noOtherSystemsNextKey) {
		// No header; the yes page key becomes the base class's default next key.
		super(key, yesOtherSystemsNextKey, false);
		this.noOtherSystemsNextKey = noOtherSystemsNextKey;
		buttons = addLabeledButtonGroup(label, getInitialSelection());
	}
	
	@Override
	public void rendering(List<WizardPage> path, WizardSettings settings) {
		Object value = settings.get(SettingsEnum.haveOtherSystems.name());
		if (value != null) {
			// Boolean.valueOf yields true only for the text true in any case, such as a stored
			// Boolean.TRUE; any other value selects No.
			Boolean valueBool = Boolean.valueOf(value.toString());
			String desiredActionCmd = valueBool ? ComponentFactory.ACTION_YES : ComponentFactory.ACTION_NO;
			// Cleared first so that only the matching button ends up selected.
			buttons.clearSelection();
			final Enumeration<AbstractButton> elems = buttons.getElements();
			while (elems.hasMoreElements()) {
				AbstractButton button = elems.nextElement();
				if (desiredActionCmd.equals(button.getActionCommand())) {
					button.setSelected(true);
				}
			}
		}
	}
	
	@Override
	public boolean onNext(WizardSettings settings) {
		Boolean selection = getSelection();
		if (selection == null) {
			// The short key resolves to NetConfigWizard.OtherSystemsPage.validation.noSelection.
			errorMessage("validation.noSelection");
			return false;
		}
		settings.put(SettingsEnum.haveOtherSystems.name(), selection);
		// Runs for either answer, copying whatever computerName holds into both address settings.
		setCASAndFLEXPrepAddressesToComputerName(settings);
		return true;
	}
	
	@Override
	public Pages getNextPageKey() {
		// A null selection also goes to the no page key.
		Pages ret = Boolean.TRUE.equals(getSelection()) ? super.getNextPageKey() : noOtherSystemsNextKey;
		return ret;
	}
	
	@Override
	public MigLayout createLayout() {
		return new MigLayout("wrap 1");
	}
	
	private ButtonGroup addLabeledButtonGroup(JTextComponent label, boolean initialValue) {
		final ButtonGroup ret = ComponentFactory.yesNoButtonGroup(initialValue,
			getResource(RESSUBKEY_OTHER_SYSTEMS_YES),
			getResource(RESSUBKEY_OTHER_SYSTEMS_NO));
		// With wrap 1, the label, Yes and No each take their own row, in the order they are added.
		add(label, CONSTRAINTS_LABEL);
		
		final Enumeration<AbstractButton> btnElems = ret.getElements();
		while (btnElems.hasMoreElements()) {
			final AbstractButton btn = btnElems.nextElement();
			add(btn);
		}
		
		return ret;
	}
	
	private boolean getInitialSelection() {
		// Always false, so No starts selected.
		return false;
	}
	
	private Boolean getSelection() {
		Boolean ret = null;
		final Enumeration<AbstractButton> btnElems = buttons.getElements();
		while (btnElems.hasMoreElements()) {
			final AbstractButton btn = btnElems.nextElement();
			if (btn.isSelected()) {
				// Matches the action command case-insensitively; a selected No gives false, and a
				// group with nothing selected leaves null.
				ret = ComponentFactory.ACTION_YES.equalsIgnoreCase(btn.getActionCommand());
				break;
			}
		}
		return ret;
	}
	
	private void removeCASAndFLEXPrepAddresses(WizardSettings settings) {
		settings.remove(SettingsEnum.casAddress.name());
		settings.remove(SettingsEnum.flexPrepAddress.name());
	}
	
	private void setCASAndFLEXPrepAddressesToComputerName(WizardSettings settings) {
		final String computerName = (String)settings.get(SettingsEnum.computerName.name());
		settings.put(SettingsEnum.casAddress.name(), computerName);
		settings.put(SettingsEnum.flexPrepAddress.name(), computerName);
	}
}

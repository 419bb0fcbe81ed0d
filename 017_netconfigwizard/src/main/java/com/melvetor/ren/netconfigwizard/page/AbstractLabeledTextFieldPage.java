/*
 * Base wizard page showing a label, a 40-column text field and an optional note, stacked one per
 * row. The field starts at the setting's default value. rendering refills it from the settings
 * stored under the subclass's SettingsEnum name. onNext rejects a blank entry, or writes the
 * trimmed text back to both the field and the settings.
 */
package com.melvetor.ren.netconfigwizard.page;

import com.melvetor.ren.netconfigwizard.component.ComponentFactory;
import com.melvetor.ren.netconfigwizard.component.JMultiLineLabel;
import com.melvetor.ren.netconfigwizard.page.setting.SettingsEnum;
import com.github.cjwizard.WizardPage;
import com.github.cjwizard.WizardSettings;

import java.util.List;

import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import net.miginfocom.swing.MigLayout;

public abstract class AbstractLabeledTextFieldPage extends ConfigWizardPage {
	
	public static final String CONSTRAINTS_LABELS_AND_FIELD = "w 98%,wmin 10%";
	public static final String CONSTRAINTS_LAYOUT = "wrap 1";
	
	public static final String RESSUBKEY_VALIDATION_VALUE_IS_BLANK = "validation.valueIsBlank";
	
	private static final long serialVersionUID = 1L;

	private final JTextComponent label;
	private final JTextField textField;
	private final JTextComponent note;
	
	public AbstractLabeledTextFieldPage(Pages key, Pages defaultNextKey, String labelResSubId, String noteResSubId) {
		this(key, defaultNextKey, true, labelResSubId, noteResSubId);
	}
	
	public AbstractLabeledTextFieldPage(Pages key, Pages defaultNextKey, boolean includePageHeader, String labelResSubId, String noteResSubId) {
		super(key, defaultNextKey, includePageHeader);
		label = new JMultiLineLabel(getResource(labelResSubId));
		// getInitialValue calls the subclass's getSettingsEnum during this constructor, before
		// subclass fields are set, so that override must not depend on them.
		textField = ComponentFactory.addLabeledTextField(this, label, getInitialValue(), 40, CONSTRAINTS_LABELS_AND_FIELD);
		if (noteResSubId != null) {
			note = new JMultiLineLabel(getResource(noteResSubId));
			add(note, CONSTRAINTS_LABELS_AND_FIELD);
		}
		else {
			note = null;
		}
	}
	
	protected abstract String getValueIsBlankTitleFullKey();
	
	protected abstract SettingsEnum getSettingsEnum();
	
	@Override
	public void rendering(List<WizardPage> path, WizardSettings settings) {
		// A null stored value leaves the current text, such as the default, in place.
		final Object value = settings.get(getSettingsEnum().name());
		if (value != null) {
			textField.setText(value.toString());
		}
	}
	
	/**
	 * Returns true if text field has non-blank value.  This will also trim the value and put it back to the text field on the page and into the
	 * WizardSettings.  If there is a blank value, an error is shown in the UI, the remaining steps are skipped, and false is returned.
	 */
	@Override
	public boolean onNext(WizardSettings settings) {
		final String value = textField.getText();
		// Example: '  host1 ' becomes host1, while whitespace-only input becomes empty and is
		// rejected.
		final String valueTrimmed = value != null ? value.trim() : "";
		
		if (valueTrimmed.isEmpty()) {
			final String title = getResourceFullKey(getValueIsBlankTitleFullKey());
			// The message key is scoped to the subclass, e.g.
			// NetConfigWizard.CASAddressPage.validation.valueIsBlank, while the title uses the
			// full key the subclass supplies.
			final String message = getResource(RESSUBKEY_VALIDATION_VALUE_IS_BLANK);
			errorTitledMessageDirect(title, message);
			return false;
		}
		
		textField.setText(valueTrimmed);
		settings.put(getSettingsEnum().name(), valueTrimmed);
		return true;
	}
	
	@Override
	public MigLayout createLayout() {
		return new MigLayout(CONSTRAINTS_LAYOUT);
	}
	
	protected String getInitialValue() {
		// The cast means the setting's default must be a String or null.
		return (String) getSettingsEnum().getDefaultValue();
	}
}

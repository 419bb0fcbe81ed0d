/*
 * Describes a change to a BCI configuration setting scoped to one field code, adding that code to
 * the base event's setting, values and link name. The AbstractEnumVO constructor stores the
 * localized text of both values, and getLocalizedDescription supplies the setting, link name and
 * field code as the message arguments.
 */
package com.melvetor.ren.bs.bci;

import com.melvetor.common.value.AbstractEnumVO;

/**
 * This BciFieldConfigurationChangeEvent class is a representation of a BCI field configuration change during save config operation.
 */
public class BciFieldConfigurationChangeEvent extends BciConfigurationChangeEvent {

	private String fieldCode;
	
	public BciFieldConfigurationChangeEvent(BciConfigEntityEnum settingChanged,
			String oldValue, String newValue, String linkName, String fieldCode) {
		super(settingChanged, oldValue, newValue, linkName);
		this.fieldCode = fieldCode;
	}

	public BciFieldConfigurationChangeEvent(BciConfigEntityEnum settingChanged,
			AbstractEnumVO oldValue, AbstractEnumVO newValue, String linkName, String fieldCode) {
		// Both enum values must be non-null, because their localized text is read here.
		super(settingChanged, oldValue.getLocalizedText(), newValue.getLocalizedText(), linkName);
		this.fieldCode = fieldCode;
	}

	public String getFieldCode() {
		return fieldCode;
	}

	/* (non-Javadoc)
	 * @see com.melvetor.ren.bs.bci.BciConfigurationChangeEvent#getLocalizedDescription()
	 */
	@Override
	public String getLocalizedDescription() {
		return getLocalizedDescription(new Object[] { getSettingChanged(), getLinkName(), getFieldCode() });
	}	
}

package com.melvetor.ren.bs.bci;

import com.melvetor.ren.common.enums.bci.EntityTypeEnum;
import com.melvetor.ren.common.enums.bci.NullEnum;

/**
 * This BciFieldTranslationConfigurationChangeEvent class is a representation of a BCI field translation configuration change during save config operation.
 */
public class BciFieldTranslationConfigurationChangeEvent extends BciFieldConfigurationChangeEvent {
	private String fieldValue;

	/**
	 * Initializes a new instance of the BciFieldTranslationConfigurationChangeEvent 
	 * @param settingChanged
	 * @param oldValue
	 * @param newValue
	 * @param linkName
	 * @param translationType
	 * @param fieldValue
	 */
	public BciFieldTranslationConfigurationChangeEvent(
			BciConfigEntityEnum settingChanged, String oldValue, String newValue,
			String linkName, EntityTypeEnum translationType, String fieldValue) {
		// Null old or new values are replaced by their localized null text. The translation type's
		// localized text is stored as the field code.
		super(settingChanged, 
				NullEnum.NULL.localizeNull(oldValue),
				NullEnum.NULL.localizeNull(newValue), 
				linkName, 
				translationType.getLocalizedText());
		this.fieldValue = fieldValue;
	}

	/* (non-Javadoc)
	 * @see com.melvetor.ren.bs.bci.BciConfigurationChangeEvent#getLocalizedDescription()
	 */
	@Override
	public String getLocalizedDescription() {
		// Adds the field value as a fourth argument after setting, link name and field code.
		return this.getLocalizedDescription(new Object[] { getSettingChanged(), getLinkName(), getFieldCode(), fieldValue });
	}
}

package com.melvetor.ren.bs.bci;

import com.melvetor.common.value.AbstractEnumVO;
import com.melvetor.ren.common.enums.EnabledDisabledEnum;

/**
 * A <code>BciNetConfigurationChangeEvent</code> records the protocol code change value for a change regarding the
 * <code>BciNetConfiguration</code> BCI configuration.
 * 
 * 
 */
public class BciNetConfigurationChangeEvent extends BciConfigurationChangeEvent {

    /**
     * Constructs a <code>BciNetConfigurationChangeEvent</code> with supplied arguments.
     * 
     * @param settingChanged the <code>BciConfigEntityEnum</code> which identifies what value was changed.
     * @param oldValue the <code>AbstractEnumVO</code> representing the old value.
     * @param newValue the <code>AbstractEnumVO</code> representing the new value.
     * @param linkName is the name of the BCI link for which the BCI setting was changed.
     */
    public BciNetConfigurationChangeEvent(BciConfigEntityEnum settingChanged, AbstractEnumVO oldValue,
            AbstractEnumVO newValue, String linkName) {

        // The enum values are turned into localized text once, at construction, so the event keeps
        // strings in the locale current then. A null old or new value throws NullPointerException.
        super(settingChanged, oldValue.getLocalizedText(), newValue.getLocalizedText(), linkName);
    }

    /**
     * Constructs a <code>BciNetConfigurationChangeEvent</code> with supplied arguments.
     * 
     * @param settingChanged the <code>BciConfigEntityEnum</code> which identifies what value was changed.
     * @param oldValue the <code>boolean</code> representing the old value.
     * @param newValue the <code>boolean</code> representing the new value.
     * @param linkName is the name of the BCI link for which the BCI setting was changed.
     */
    public BciNetConfigurationChangeEvent(BciConfigEntityEnum settingChanged, boolean oldValue, boolean newValue,
            String linkName) {

        // Booleans are stored as the localized enabled or disabled text, not as true or false.
        super(settingChanged, EnabledDisabledEnum.toEnum(oldValue).getLocalizedText(), EnabledDisabledEnum.toEnum(
                newValue).getLocalizedText(), linkName);
    }

    /**
     * Constructs a <code>BciNetConfigurationChangeEvent</code> with supplied arguments.
     * 
     * @param settingChanged the <code>BciConfigEntityEnum</code> which identifies what value was changed.
     * @param oldValue the <code>int</code> representing the old value.
     * @param newValue the <code>int</code> representing the new value.
     * @param linkName is the name of the BCI link for which the BCI setting was changed.
     */
    public BciNetConfigurationChangeEvent(BciConfigEntityEnum settingChanged, int oldValue, int newValue,
            String linkName) {

        // Ints are stored as decimal strings. For example, 9600 is stored as "9600".
        super(settingChanged, String.valueOf(oldValue), String.valueOf(newValue), linkName);
    }

    /**
     * Constructs a <code>BciNetConfigurationChangeEvent</code> with supplied arguments.
     * 
     * @param settingChanged the <code>BciConfigEntityEnum</code> which identifies what value was changed.
     * @param oldValue is the <code>String</code> representing the old value.
     * @param newValue is the <code>String</code> representing the new value.
     * @param linkName is the name of the BCI link for which the BCI setting was changed.
     */
    public BciNetConfigurationChangeEvent(BciConfigEntityEnum settingChanged, String oldValue, String newValue,
            String linkName) {

        // The strings are passed through unchanged, including null.
        super(settingChanged, oldValue, newValue, linkName);
    }

    /**
     * Builds the localized description of the change from the setting changed and the link name.
     * 
     * @return the <code>String</code> which represents the logged change.
     */
    @Override
    public String getLocalizedDescription() {
        // Only the setting and the link name fill the description, in that order, so placeholder 0
        // is the setting and 1 is the link name. The old and new values are not part of this text.
        return getLocalizedDescription(new Object[] { getSettingChanged(), getLinkName() });
    }
}

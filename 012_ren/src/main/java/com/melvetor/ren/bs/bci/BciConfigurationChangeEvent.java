/*
 * Describes one change to a BCI link setting: which setting changed, the old and new values as
 * text, and the link name. Each subclass builds its localized description, usually by passing its
 * message arguments to the protected helper. The helper looks up a pattern in a shared resource
 * bundle under the subclass's simple name and fills it in with MessageFormat. toString also calls
 * the subclass's description, so a missing bundle key will surface there as well.
 */
package com.melvetor.ren.bs.bci;

import com.melvetor.common.share.logging.CommonLogger;

import java.text.Format;
import java.text.MessageFormat;
import java.util.ResourceBundle;

public abstract class BciConfigurationChangeEvent {

	private static final CommonLogger logger = new CommonLogger(
			BciConfigurationChangeEvent.class);
	private BciConfigEntityEnum settingChanged;

	// Values should be formatted as human-readable strings.
	private String oldValue;
	private String newValue;

	// The link name property of the BCI link object that was updated
	private String linkName;

	protected BciConfigurationChangeEvent(
			final BciConfigEntityEnum settingChanged, String oldValue,
			String newValue, String linkName) {
		super();
		this.settingChanged = settingChanged;
		this.oldValue = oldValue;
		this.newValue = newValue;
		this.linkName = linkName;
	}

	public BciConfigEntityEnum getSettingChanged() {
		return settingChanged;
	}

	// Strings should be formatted as human-readable values.
	public String getOldValue() {
		return oldValue;
	}

	public String getNewValue() {
		return newValue;
	}

	public String getLinkName() {
		return linkName;
	}

	/**
	 * Get a localized description of the change.
	 * Each implementing class should have a specific rendition.
	 */
	public abstract String getLocalizedDescription();

	protected String getLocalizedDescription(Object[] entries) {
		ResourceBundle bundle = getResourceBundle();

		String className = getClass().getName();
		// Takes the text after the last dot, so com.melvetor.ren.bs.bci.FooEvent gives the key
		// "FooEvent". A nested class would keep its "Outer$Inner" form.
		String shortClassName = className
				.substring(className.lastIndexOf(".") + 1);
		// Throws MissingResourceException if the bundle has no entry for this subclass.
		String string = bundle.getString(shortClassName);

		MessageFormat messageFormat = new MessageFormat(string);

		// The array length is the highest placeholder index plus one, so the pattern "{0} to {2}"
		// expects 3 arguments.
		Format[] formats = messageFormat.getFormatsByArgumentIndex();
		// A wrong argument count is only logged. Extra arguments are ignored, and placeholders
		// with no argument stay in the text as literal "{n}".
		if (formats.length != entries.length) {
			logger.warning("getLocalizedDescription()",
					"Got " + entries.length + " args, expected "
							+ formats.length);
		}

		return MessageFormat.format(string, entries);

	}

	@Override
	public String toString() {
		return "com.melvetor.ren.bs.bci.BciConfigurationChangeEvent"
				+ "{settingChanged=" + settingChanged + ", oldValue='"
				+ oldValue + "'" + ", newValue='" + newValue + "'"
				+ ", linkName='" + linkName + "'" + ", description='"
				+ getLocalizedDescription() + "'" + "}";
	}

	private ResourceBundle getResourceBundle() {

		ResourceBundle bundle;

		// Loaded each time it is needed, using the default locale.
		bundle = ResourceBundle.getBundle(BUNDLE_PATH);

		return bundle;
	}

	private static final String BUNDLE_PATH = "resources/server/BciConfigurationChangeEvent";
}

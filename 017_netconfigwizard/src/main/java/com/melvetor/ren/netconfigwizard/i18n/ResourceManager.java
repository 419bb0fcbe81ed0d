/*
 * Looks up strings in the NetConfigWizard bundle, which is loaded on first use and cached; unknown
 * keys throw MissingResourceException.
 */
package com.melvetor.ren.netconfigwizard.i18n;

import java.util.ResourceBundle;

public class ResourceManager {

	private static ResourceBundle messages;

	private ResourceManager() {
	}

	public static String get(String key) {
		if (messages == null) {
			messages = ResourceBundle.getBundle("NetConfigWizard");
		}
		return messages.getString(key);
	}
}

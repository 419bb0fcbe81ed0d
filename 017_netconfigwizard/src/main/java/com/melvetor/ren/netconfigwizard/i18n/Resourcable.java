/*
 * Mixin that builds resource bundle keys and shows localized error dialogs. Short keys are scoped
 * by class: getKey puts the class's simple name after the NetConfigWizard. prefix, so the short
 * key note on CASAddressPage becomes NetConfigWizard.CASAddressPage.note. Lookups go through
 * ResourceManager. The error methods resolve a title and a message, format the message, and show a
 * modal error dialog.
 */
package com.melvetor.ren.netconfigwizard.i18n;

import java.util.MissingResourceException;

import javax.swing.JOptionPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public interface Resourcable {
	
	public static final Logger LOG = LoggerFactory.getLogger(Resourcable.class);
	public static final String KEY_PART_SEP = ".";
	public static final String KEY_PREFIX = "NetConfigWizard" + KEY_PART_SEP;
	
	public static final String NO_TITLE = "";
	
	public default <T> String getKey(Class<T> clazz, String shortKey) {
		return getFullKey(clazz.getSimpleName() + KEY_PART_SEP + shortKey);
	}
	
	public default String getKey(String shortKey) {
		// Uses the runtime class, so a subclass resolves keys under its own simple name, not under
		// the name of the class that declares the call.
		return getKey(getClass(), shortKey);
	}
	
	public default String getFullKey(String keySuffix) {
		return KEY_PREFIX + keySuffix;
	}
	
	public default boolean haveKey(String key) {
		// Null or empty keys count as no key, which makes the WithDefault methods return their
		// default.
		return key != null && !key.isEmpty();
	}
	
	public default String getResource(String shortKey) {
		return getResource(getClass(), shortKey);
	}
	
	public default <T> String getResource(Class<T> clazz, String shortKey) {
		return getResourceFullKey(getKey(clazz, shortKey));
	}
	
	public default String getResourceFullKey(String fullKey) {
		try {
			String ret = ResourceManager.get(fullKey);
			return ret;
		}
		catch (MissingResourceException ex) {
			LOG.error("Missing resource error for fullKey=" + fullKey + ".", ex);
			// Logged and then rethrown, so callers still see the exception.
			throw ex;
		}
	}
	
	public default String getResourceWithDefault(String titleShortKey, String defaultValue) {
		return haveKey(titleShortKey) ? getResource(titleShortKey) : defaultValue;
	}
	
	public default String getResourceFullKeyWithDefault(String titleFullKey, String defaultValue) {
		return haveKey(titleFullKey) ? getResourceFullKey(titleFullKey) : defaultValue;
	}
	
	public default void errorMessageDirect(String message) {
		errorTitledMessageDirect(NO_TITLE, message);
	}

	public default void errorMessage(String shortKey, Object...formatArgs) {
		// A null title key makes the dialog title NO_TITLE.
		errorTitledMessage(null, shortKey, formatArgs);
	}
	
	public default void errorMessageFullKey(String fullKey, Object...formatArgs) {
		errorTitledMessageFullKey(null, fullKey, formatArgs);
	}
	
	public default void errorTitledMessageDirect(String title, String message) {
		// A null parent gives a dialog not tied to any window; the call blocks until the dialog is
		// dismissed.
		JOptionPane.showMessageDialog(null,
			message,
			title,
			JOptionPane.ERROR_MESSAGE);
	}

	public default void errorTitledMessage(String titleShortKey, String messageShortKey, Object...messageFormatArgs) {
		String title = getResourceWithDefault(titleShortKey, NO_TITLE);
		String messageResource = getResource(messageShortKey);
		String message = formattedMessage(messageResource, messageFormatArgs);
		errorTitledMessageDirect(title, message);
	}
	
	public default void errorTitledMessageFullKey(String titleFullKey, String messageFullKey, Object...formatArgs) {
		String title = getResourceFullKeyWithDefault(titleFullKey, NO_TITLE);
		String resource = getResourceFullKey(messageFullKey);
		String message = formattedMessage(resource, formatArgs);
		errorTitledMessageDirect(title, message);
	}
	
	public default String formattedMessage(String message, Object...formatArgs) {
		// With no arguments the text is returned unformatted, so a literal % in it is not parsed;
		// with arguments, Cannot reach %s and host1 yield Cannot reach host1.
		return formatArgs.length == 0 ?
			message
			:
			String.format(message, formatArgs);
	}
}

/*
 * Looks up a localized pattern by key in a resource bundle under resources/server/ and fills it in
 * with MessageFormat arguments; the two-argument form passes an empty argument array.
 */
package com.melvetor.ren.bs.bci.util;

import com.melvetor.common.share.logging.CommonLogger;

import java.text.Format;
import java.text.MessageFormat;
import java.util.ResourceBundle;

public class BciInternationalizationResources {

	
	private static final CommonLogger logger = new CommonLogger(BciInternationalizationResources.class);

	public static final String RESOURCE_BCI_PACKET = "BciPacket";
	public static final String RESOURCE_BCI_PACKET_PRELIMINARY = "BciPacket.Preliminary";
	public static final String RESOURCE_BCI_PACKET_FINAL = "BciPacket.Final";
	
	private static final String BUNDLE_PATH = "resources/server/";
	
	
	public String getLocalizedDescription(String bundleStr, String resourceKey)
	{
		Object[] entries = new Object[0];
		return getLocalizedDescription(bundleStr, resourceKey, entries);
	}
	
	public String getLocalizedDescription(String bundleStr, String resourceKey, Object[] entries)
	{
		ResourceBundle bundle = ResourceBundle.getBundle(BUNDLE_PATH + bundleStr);
		String i18nizedValue = bundle.getString(resourceKey);

		MessageFormat messageFormat = new MessageFormat(i18nizedValue);
		Format formats[] = messageFormat.getFormatsByArgumentIndex();
		// A count mismatch is only logged, and formatting still goes ahead; for the pattern "{0}
		// of {1}" with one argument, the log reads "Got 1 args, expected 2".
		if (formats.length != entries.length)
		{
			logger.warning("getLocalizedDescription()", "Got " + entries.length + " args, expected "+formats.length);
		}

		return MessageFormat.format(i18nizedValue, entries);
	}

}

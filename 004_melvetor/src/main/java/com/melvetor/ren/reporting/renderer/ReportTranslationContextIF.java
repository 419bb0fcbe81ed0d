package com.melvetor.ren.reporting.renderer;

/**
 * Where the parts of a report find their localized texts. A key is a fragment such as ".title";
 * a static text has no argument, a dynamic text is formatted once for every set of arguments
 * added under its key.
 */
public interface ReportTranslationContextIF {

	/**
	 * Adds one set of arguments for the dynamic text of the key.
	 * 
	 * @param key the key fragment
	 * @param args the arguments of the text
	 */
	void addArguments(String key, Object[] args);

	/**
	 * @param key the key fragment
	 * @return the localized text of the key
	 */
	String getLocalizedStaticString(String key);

	/**
	 * @param key the key fragment
	 * @return the localized text of the key formatted with each set of arguments added for it, in
	 *         the order they were added (one unformatted text when none was added)
	 */
	String[] getLocalizedString(String key);
}

/*
 * Holds one label's values as public fields that LabelBOFactory.create fills directly.
 */
package com.melvetor.aes.dataextractor.sample;

import fr.melvetor.pepito.fwk.bo.BOData;

/**
 * The values of a label. name and synonyms are translatable texts; translatable tells the
 * extractor's BooleanFieldObjectFilter whether to take the label.
 */
public class LabelBOData implements BOData {

	private static final long serialVersionUID = 1L;

	public String name;

	/**
	 * Starts as an empty array, not null.
	 */
	public String[] synonyms = new String[0];

	public boolean translatable = true;
}

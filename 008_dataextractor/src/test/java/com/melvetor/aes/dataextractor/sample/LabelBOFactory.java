/*
 * A single shared instance stores labels: create fills a LabelBOData, wraps it in a LabelTBO and
 * passes it to addObject, the same call tests use to store objects directly.
 */
package com.melvetor.aes.dataextractor.sample;

import fr.melvetor.pepito.fwk.bo.BOFactory;

public class LabelBOFactory extends BOFactory {

	private static final LabelBOFactory INSTANCE = new LabelBOFactory();

	public static LabelBOFactory getInstance() {
		return INSTANCE;
	}

	/**
	 * Stores a new label (needs an open read-write transaction) and returns it.
	 */
	public LabelTBO create(String name, boolean translatable, String... synonyms) {
		LabelBOData data = new LabelBOData();
		data.name = name;
		data.synonyms = synonyms;
		data.translatable = translatable;
		LabelTBO label = new LabelTBO(data);
		addObject(label);
		return label;
	}

	@Override
	protected String getRootIdentifier() {
		return LabelBOFactory.class.getName();
	}
}

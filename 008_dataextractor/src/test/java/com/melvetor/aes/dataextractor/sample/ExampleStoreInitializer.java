/*
 * Seeds the label store once per empty database: it returns at once when any label exists, and
 * otherwise creates every configured label inside one transaction.
 */
package com.melvetor.aes.dataextractor.sample;

import com.melvetor.aes.dataextractor.bo.BOInitializer;

import fr.melvetor.pepito.fwk.cs.persistence.TransactionManager;
import fr.melvetor.pepito.fwk.cs.persistence.UserTransaction;
import fr.melvetor.pepito.util.RessourceManager;

/**
 * Initializer of the README example: reads the pepito config files like BOInitializer, then, when
 * the (in-memory) object database holds no label yet, stores the labels the config lists:
 * example.label.N.name, example.label.N.synonyms (comma-separated) and example.label.N.translatable
 * (default true), for N = 1, 2, ... up to the first missing name.
 */
public class ExampleStoreInitializer extends BOInitializer {

	@Override
	public void init() {
		// Runs first so that the configuration the lookups below read has been loaded.
		super.init();
		LabelBOFactory factory = LabelBOFactory.getInstance();
		if (factory.getCollection().iterator().hasNext()) {
			return;
		}
		UserTransaction transaction = TransactionManager.getUserTransaction(this);
		transaction.begin();
		try {
			// Numbering must have no gaps: with names for 1, 2 and 4, the loop stops at 3 and
			// entry 4 is never stored.
			for (int n = 1; RessourceManager.getString("example.label." + n + ".name", null) != null; n++) {
				String prefix = "example.label." + n + ".";
				// An empty value gives no synonyms, because "".split(",") would give one empty
				// synonym; parts are not trimmed, so "a, b" yields " b".
				String synonyms = RessourceManager.getString(prefix + "synonyms", "");
				factory.create(RessourceManager.getString(prefix + "name", null),
						Boolean.parseBoolean(RessourceManager.getString(prefix + "translatable", "true")),
						synonyms.isEmpty() ? new String[0] : synonyms.split(","));
			}
			transaction.commit();
		} finally {
			// The transaction is still open only when something threw before the commit finished,
			// so no partial set of labels is kept.
			if (transaction.isOpen()) {
				transaction.rollback();
			}
		}
	}
}

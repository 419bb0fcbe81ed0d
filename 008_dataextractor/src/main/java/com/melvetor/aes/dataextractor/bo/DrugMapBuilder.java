package com.melvetor.aes.dataextractor.bo;

import com.melvetor.ren.share.pepito.RenTransaction;

import fr.melvetor.combo.reagent.DrugBOFactory;
import fr.melvetor.combo.reagent.DrugTBO;
import fr.melvetor.pepito.fwk.cs.relationship.BOCollection;
import fr.melvetor.pepito.fwk.cs.relationship.BOIterator;

import java.util.HashMap;
import java.util.Map;

/**
 * Helper class to build some maps. Currently the only supported map is the
 * drug mnemo to drug key map (for extracting drug information).
 *
 */
public class DrugMapBuilder {

	/**
	 * Builds a map of the drug mnemo to drug key.
	 * 
	 * @return a map of the drug mnemo to the drug keys.
	 */
	public Map<String, String> buildMnemoToDrugKeyMap() {

		Map<String, String> drugMap = new HashMap<String, String>();

		RenTransaction readTxn = new RenTransaction();
		try {
			BOCollection collection = DrugBOFactory.getInstance()
					.getCollection();
			BOIterator iter = collection.iterator();
			while (iter.hasNext()) {
				DrugTBO drugTBO = (DrugTBO) iter.next();
				String mnemo = drugTBO.getMnemo();
				int keyInt = drugTBO.getKey();
				String key = Integer.toString(keyInt);
				// A repeated mnemo keeps the last key seen. Keys are decimal strings, so 42
				// becomes "42".
				drugMap.put(mnemo, key);
			}
			readTxn.commit();
		} finally {
			// Rolls back only when an exception skipped the commit above.
			readTxn.rollbackIfNotCommitted();
		}

		return drugMap;
	}

}

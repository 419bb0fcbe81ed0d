package com.melvetor.dataextractor.postgres.task;

import com.melvetor.ren.commonkb.KBDrug;
import com.melvetor.ren.hibernate.util.HibernateUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.Query;

/**
 * Builds the basic drug id/name maps needed by various methods
 */
public class PGDrugMapBuilder {
	
	/**
	 * Builds a map of the drug mnemonic to the key of the drug in the KBDrug table.
	 */
	@SuppressWarnings("unchecked")
	public Map<String, String> buildMnemoToDrugKeyMap() {
		// Requires a Hibernate session bound to the current context.
		Query query = HibernateUtil.getCurrentSession().createQuery("from KBDrug");
		List<KBDrug> kbDrugs = query.list();
		Map<String, String> mnemoToDrugKey = new HashMap<String, String>(kbDrugs.size());
		for (KBDrug drug : kbDrugs) {
			int key = drug.getKey();
			String mnemo = drug.getMnemo();
			// The int key is stored as its decimal string, e.g. 42 becomes "42". If two drugs
			// share a mnemo, the later drug wins.
			mnemoToDrugKey.put(mnemo, Integer.toString(key));
		}
		return mnemoToDrugKey;
	}
}

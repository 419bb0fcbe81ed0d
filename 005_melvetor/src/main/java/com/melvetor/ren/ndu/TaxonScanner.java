/*
 * Brings taxon result names into line with the knowledge-base organisms. updateTaxonNames first
 * builds a map from organism code to organism, then scrolls over every TaxonResult of the current
 * Hibernate session. It hands each non-SRF taxon whose code is in the map to updateNames, and at
 * the end it prints the renames it collected. The renamed map is instance state that only grows
 * during a run and is never cleared, so a second call on the same scanner prints the earlier
 * entries again.
 */
package com.melvetor.ren.ndu;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.commonkb.KBOrganism;
import com.melvetor.ren.domain.commonkb.KBOrganismDA;
import com.melvetor.ren.domain.commonkb.KBOrganismDAImpl;
import com.melvetor.ren.domain.result.TaxonResult;
import com.melvetor.ren.hibernate.util.HibernateUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.Criteria;
import org.hibernate.ScrollableResults;
import org.hibernate.Session;

/**
 * This class is used to bring the names of the taxons in the Pepito database
 * in line with the knowledge base: a taxon whose organism is still in KB
 * takes the organism's current name and short name (organisms can be renamed
 * from one release to the next). Taxons of user defined organisms (SRF) and
 * taxons whose organism is gone from KB keep their names.
 */
public class TaxonScanner {

	protected static final CommonLogger logger = new CommonLogger(TaxonScanner.class);

	private KBOrganismDA organismDA = new KBOrganismDAImpl();

	/**
	 * Keyed by organism code, so several taxa of one organism leave a single line. Only changes to
	 * the full name are recorded here; short-name changes are not.
	 */
	private Map<String, String> renamed = new HashMap<String, String>();

	/**
	 * Get all organisms available in Pepito database, by code.
	 *
	 * @return A map of all organisms available in Pepito database
	 */
	private Map<String, KBOrganism> getAllOrgCodes() {
		Map<String, KBOrganism> codes = new HashMap<String, KBOrganism>();
		for (KBOrganism kbOrganism : organismDA.getAll()) {
			// Organisms that share a mnemo overwrite each other, so the last one returned by
			// getAll wins.
			codes.put(kbOrganism.getMnemo(), kbOrganism);
		}
		return codes;
	}

	/**
	 * Main method that will scan Pepito database taxons to update
	 * their names and print stats.
	 */
	public void updateTaxonNames() {
		Map<String, KBOrganism> allOrgCodes = getAllOrgCodes();

		Session session = HibernateUtil.getCurrentSession();
		Criteria c = session.createCriteria(TaxonResult.class);

		// Scrolls through the results so that all TaxonResults are not loaded into memory at once.
		ScrollableResults scroll = c.scroll();
		while (scroll.next()) {
			TaxonResult t = (TaxonResult) scroll.get(0);
			if (t.isSrf()) {
				continue;
			}
			// A taxon whose code maps to no KB organism is left untouched; in NduImportTest, code
			// GONE keeps the name 'Removed organism'.
			KBOrganism kbOrganism = allOrgCodes.get(t.getOrganismCode());
			if (kbOrganism != null) {
				updateNames(t, kbOrganism);
			}
		}

		printStats();
	}

	/**
	 * Gives the taxon the name and short name of its KB organism when they differ.
	 */
	private void updateNames(TaxonResult t, KBOrganism kbOrganism) {
		boolean changed = false;
		// A null KB name never blanks the taxon's name. Example: taxon 'Escherichia coli' with
		// organism 'Escherichia coli (KB)' records 'Escherichia coli -> Escherichia coli (KB)
		// [ECOLI]'.
		if (kbOrganism.getName() != null && !kbOrganism.getName().equals(t.getName())) {
			renamed.put(t.getOrganismCode(), t.getName() + " -> " + kbOrganism.getName() + " [" + t.getOrganismCode() + "]");
			t.setName(kbOrganism.getName());
			changed = true;
		}
		if (kbOrganism.getShortName() != null && !kbOrganism.getShortName().equals(t.getShortName())) {
			t.setShortName(kbOrganism.getShortName());
			changed = true;
		}
		if (changed) {
			logger.fine("Taxon " + t.getId() + " renamed after organism " + t.getOrganismCode());
		}
	}

	/**
	 * Print out the organisms whose taxons were renamed.
	 */
	private void printStats() {
		// The lines are sorted as plain strings, so they come out ordered by the old taxon name
		// and are numbered from 1.
		if (!renamed.values().isEmpty()) {
			System.out.println("Organisms renamed in KB (taxon names updated)");
			List<String> values = new ArrayList<String>(renamed.values());
			Collections.sort(values);
			int num = 1;
			for (String val : values) {
				System.out.println(num + "- " + val);
				num++;
			}
		} else {
			System.out.println("No organisms renamed in KB");
		}
	}
}

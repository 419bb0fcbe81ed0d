package com.melvetor.ren.ndu;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.commonkb.KBOrganism;
import com.melvetor.ren.domain.TaxonResultDA;
import com.melvetor.ren.domain.TaxonResultDAImpl;
import com.melvetor.ren.domain.commonkb.KBOrganismDA;
import com.melvetor.ren.domain.commonkb.KBOrganismDAImpl;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.domain.isolate.IsolateDA;
import com.melvetor.ren.domain.isolate.IsolateDAImpl;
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
 * This class is used to check taxons in the Pepito database 
 * and update the flag to tell whether the taxon organism has
 * been removed from KB for AST or ID or both. 
 */
public class OrganismScanner {

	protected static final CommonLogger logger = new CommonLogger(OrganismScanner.class);
	
	private Map<String, KBOrganism> allOrgCodes = null;
	private List<String> orgCodesForID = null;
	private List<String> taxonResultIdsPlusSiblingsUsedOnIdIsolate = null;

	private KBOrganismDA organismDA = new KBOrganismDAImpl();
	private TaxonResultDA taxonResultDA = new TaxonResultDAImpl();
	private IsolateDA isolateDA = new IsolateDAImpl();
	
	private Map<String, String> offAst = new HashMap<String, String>();
	private Map<String, String> offId = new HashMap<String, String>();
	private Map<String, String> offKb = new HashMap<String, String>();

	
	/**
	 * Get all organisms available in Pepito database.
	 * 
	 * @return A map of all organisms available in Pepito database
	 */
	private Map<String, KBOrganism> getAllOrgCodes() {
		Map<String, KBOrganism> codes = new HashMap<String, KBOrganism>();
		List<KBOrganism> allOrgs = organismDA.getAll();
		for (KBOrganism kbOrganism : allOrgs) {
			codes.put(kbOrganism.getMnemo(), kbOrganism);
		}
		return codes;
	}

	/**
	 * Main method that will scan Pepito database taxons to update
	 * the deleted flag and print stats.
	 */
	public void scanForDeletedOrganisms() {
		
		this.allOrgCodes = getAllOrgCodes();
		this.orgCodesForID = organismDA.getOrganismMnemosUsedForID();
		this.taxonResultIdsPlusSiblingsUsedOnIdIsolate = taxonResultDA.getTaxonResultIdsPlusSlashlinesUsedOnIdIsolates();
		
		Session session = HibernateUtil.getCurrentSession();
		Criteria c = session.createCriteria( TaxonResult.class);
		
		// Scrolls through the results so that all TaxonResults are not loaded into memory at once.
		ScrollableResults scroll = c.scroll();
		
		while (scroll.next()) {
			TaxonResult t = (TaxonResult) scroll.get(0);
			checkTaxon(t);
		}
		
		printStats();
	}
	
	/**
	 * Check a taxon to find out if it has been removed from core KB
	 * or from ID and update the flag accordingly. Also check 
	 * the AST claims from KB and update the taxon accordingly.
	 * 
	 * 
	 * @param t The Taxon to check
	 */
	private void checkTaxon(TaxonResult t) {

		KBOrganism kbOrganism = allOrgCodes.get(t.getOrganismCode());
		if (kbOrganism == null) {
			offKb.put(t.getMnemo(), t.getName() + " [" + t.getMnemo() + "]");
			t.setDeleted(true);
		} else {
			// The flag is reset first, so a taxon whose organism is back in KB becomes undeleted
			// on a rescan.
			t.setDeleted(false);
			handleTaxonIfDeletedFromID(t);
			if(!t.isDeleted()) {
				// The AST claim is only ever turned off here. KB false with taxon true sets it to
				// false; KB true with taxon false changes nothing.
				if(!kbOrganism.getAstClaimed() && kbOrganism.getAstClaimed() != t.isAstClaimed()) {
					t.setAstClaimed(kbOrganism.getAstClaimed());
					handleTaxonIfDeletedFromAST(t);
				}
			}
		}
	}
	
	/**
	 * Flag the taxon as deleted if its organism is no longer available
	 * for ID in KB and the taxon is used on an ID isolate.
	 * 
	 * @param t The TaxonResult to check
	 */
	private void handleTaxonIfDeletedFromID(TaxonResult t) {
		if (!orgCodesForID.contains(t.getOrganismCode()) 
				&& taxonResultIdsPlusSiblingsUsedOnIdIsolate.contains("" + t.getId())) {
			offId.put(t.getMnemo(), t.getName() + " [" + t.getMnemo() + "]");
			t.setDeleted(true);
		}
	}

	/**
	 * Check if the taxon can be flagged as deleted because it has been removed
	 * from the core KB (removed from AST). If the isolate linked with the taxon
	 * has no id assay on it and has Ast assays, flag it as deleted.
	 * 
	 * @param t The Taxon Result to check
	 */
	private void handleTaxonIfDeletedFromAST(TaxonResult t) {
		Isolate isolate = isolateDA.getIsolateByTaxonResult(t);
		// An isolate with an ID assay keeps its taxon even when the AST claim is removed.
		if(isolate !=null && isolate.getIdAssay() ==null) { // Only deal with isolates without ID assay that have AST assays
			if(isolate.hasASTAssays()) {
				offAst.put(t.getMnemo(), t.getName() + " [" + t.getMnemo() + "]");
				t.setDeleted(true);
			}
		}
	}
	
	/**
	 * Print out stats regarding the number of coded organism deleted
	 * for KB, ID or AST as well as THEIR name. 
	 */
	private void printStats() {
		if (!offKb.values().isEmpty()) {
			System.out.println("Organisms deleted from KB (AST and ID)");
			List<String> values = new ArrayList<String>(offKb.values());
			Collections.sort(values);
			int num = 1;
			for (String val : values) {
				System.out.println(num + "- " + val);
				num++;
			}
		} else {
			System.out.println("No organisms deleted from KB (from AST and ID)");
		}

		if (!offId.values().isEmpty()) {
			System.out.println("Organisms deleted from ID (exist only for AST)");
			List<String> values = new ArrayList<String>(offId.values());
			Collections.sort(values);
			int num = 1;
			for (String val : values) {
				System.out.println(num + "- " + val);
				num++;
			}
		} else {
			System.out.println("No organisms deleted from ID (exist only for AST)");
		}

		if (!offAst.values().isEmpty()) {
			System.out.println("Organisms deleted from AST (exist only for ID)");
			List<String> values = new ArrayList<String>(offAst.values());
			Collections.sort(values);
			int num = 1;
			for (String val : values) {
				System.out.println(num + "- " + val);
				num++;
			}
		} else {
			System.out.println("No organisms deleted from AST (exist only for ID)");
		}

	}

}

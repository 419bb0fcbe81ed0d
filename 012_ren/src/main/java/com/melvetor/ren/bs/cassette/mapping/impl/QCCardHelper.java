package com.melvetor.ren.bs.cassette.mapping.impl;

import com.melvetor.common.exception.ReadBSException;
import com.melvetor.ren.bs.organism.OrganismBS;
import com.melvetor.ren.commonkb.KBOrganism;

import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

/**
 * This helper class ckecks if an accession number represents a QC card
 * <ul> 
 * <li> A card with an accession id that starts with "ATCC" is more likely to be a QC card</li>
 * <li> The normalized accession id is checked against the normalized qc codes of each organism in the Vitek database</li>
 * </ul>
 *
 */
public class QCCardHelper {

	protected static final Logger logger = Logger.getLogger("QCCardHelper");
	private OrganismBS organismBS;
	
	/**
	 * Only ids starting with "ATCC" after normalization trigger the organism query. Example: "
	 * atcc1-x" becomes "ATCC1". Organism codes are not upper-cased, so that side is compared
	 * case-sensitively.
	 */
	public boolean isQC(String accessionNumber){
		// by default the card is not but might be a QC format
		boolean isQc = false;
		
		// normalize accession number by converting it to upper case and keeping the part before the first dash
		String normalizedAccessionNumber = normalizeQCOrgCode(accessionNumber.toUpperCase().trim());
		if (normalizedAccessionNumber.startsWith("ATCC")) {
			try {
				List<KBOrganism> kborgs;
				kborgs = organismBS.queryAllQCOrgs();
				for (KBOrganism kborg : kborgs) {
					if (normalizeQCOrgCode(kborg.getQCOrgCode()).equals(normalizedAccessionNumber)) {
							// card corresponds to a QC card based on the accession number
							isQc = true;
							break;
					}
				}
			} catch (ReadBSException rbse) {
				// On a read failure the card is treated as not QC instead of throwing. A null
				// accession number throws.
				logger.warning("Received ReadBSException: " + rbse.getLocalizedMessage());
			}
		}
		return isQc;		
	}
	
	// takes the first component of the qc organism code by dropping any words following the first "-"
	private String normalizeQCOrgCode(String qcOrgCode) {
		// Keeps the text before the first dash. Example: "AB-1-2" gives "AB". Input with no dash
		// is returned whole.
		String[] components = qcOrgCode.split("-");
		return components[0];
	}
	
	public void setOrganismBS(OrganismBS organismBS) {
		this.organismBS = organismBS;
	}
	
	
}

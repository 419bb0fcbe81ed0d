package com.melvetor.ren.domain.srf;

import com.melvetor.ren.domain.GenericDA;
import com.melvetor.ren.id.RenIDCardDefinition;

import java.util.List;

/**
 * Data access for SRF biopatterns, looked up by barcode or by their link to an SRF taxon.
 */
public interface SRFBiopatternDA extends GenericDA<RenSRFBiopattern, Long> {
    
	boolean doesBiopatternExistForBarcode(String barcode); 
	
	/**
	 * Returns null when no biopattern has the barcode; expects barcodes to be unique.
	 */
	RenSRFBiopattern getBiopatternByBarcode(String barcode);
	
	/**
	 * @return the biopatterns that are not linked to any SRF taxon
	 */
	List<RenSRFBiopattern> getUnassociatedBiopatterns();       
	
	/**
	 * @return the distinct card definitions referenced by biopatterns
	 */
	List<RenIDCardDefinition> getAllCardDefsLinkedToBiopatterns();   
}

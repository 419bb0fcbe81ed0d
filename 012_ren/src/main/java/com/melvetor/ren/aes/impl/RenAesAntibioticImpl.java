/*
 * Base for antibiotic results tied to one knowledge-base drug. One constructor looks the drug up
 * by the mnemonic of the first result and can validate the remaining results against it; the other
 * takes the drug directly. Name and mnemonic come from that drug, and equality and hashing use the
 * drug alone.
 */
package com.melvetor.ren.aes.impl;

import com.melvetor.aes.vo.expert.antibiogram.AntibiogramDrug;
import com.melvetor.common.util.wo.WOException;
import com.melvetor.microbio.antibiogram.vo.sample.AtbgInfectionSiteVO;
import com.melvetor.ren.aes.RenAesAntibiotic;
import com.melvetor.ren.aes.util.RenAssert;
import com.melvetor.ren.commonkb.KBDrug;
import com.melvetor.ren.domain.commonkb.KBDrugDA;
import com.melvetor.ren.domain.commonkb.KBDrugDAImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class RenAesAntibioticImpl implements RenAesAntibiotic {
    private KBDrug drug;
    /**
     * Field initializers run before the constructor body, so the lookup in the first constructor
     * can already use this object.
     */
    private KBDrugDA kbDrugDA = new KBDrugDAImpl();

    public RenAesAntibioticImpl(boolean isValidate, AesAswDrugWODecorated[] drugResults, Map<String, String> aesMnemoToVitekMnemo) throws WOException {
        RenAssert.assertNotNull("Results array must be non-null", drugResults);
        // The first result defines the drug, so an empty array is rejected.
        RenAssert.assertTrue("There should be at least one AesAswDrugWO", drugResults.length > 0);
        AntibiogramDrug drugVO = drugResults[0].getDrug();
        String mnemo = drugVO.getDrugMnemo();
        drug = kbDrugDA.getByMnemo(mnemo);

        // When isValidate is false, the results after the first are never inspected.
        if (isValidate) {
        	checkForErrors(drugResults, drug, aesMnemoToVitekMnemo);
        }
    }

    public RenAesAntibioticImpl(KBDrug drug) {
        RenAssert.assertNotNull("Drug array must be non-null", drug);
        this.drug = drug;
    }

    /* (non-Javadoc)
     * @see com.melvetor.ren.aes.RenAesAntibiotic#getDrug()
     */
    public KBDrug getDrug() {
        return this.drug;
    }

    /* (non-Javadoc)
     * @see com.melvetor.ren.aes.RenAesAntibiotic#getName()
     */
    public String getName() {
        return drug.getName();
    }

    /* (non-Javadoc)
     * @see com.melvetor.ren.aes.RenAesAntibiotic#getMnemo()
     */
    public String getMnemo() {
        return drug.getMnemo();
    }

    /**
     * Starts at index 1 because element 0 defines the drug. Each later result's mnemonic is
     * translated through the map and must equal the drug's mnemonic; an unmapped mnemonic yields
     * null and fails that assertion. Infection sites must all differ: sites A, B, A fail at the
     * third result.
     */
    private static void checkForErrors(AesAswDrugWODecorated[] drugResults, KBDrug drug, Map<String, String> aesMnemoToVitekMnemo) {
    	List<AtbgInfectionSiteVO> infectionSites = new ArrayList<>();
    	infectionSites.add(drugResults[0].getInfectionSite());
    	for (int i = 1; i < drugResults.length; i++) {
    		//must map AES mnemo from channel to VITEK mnemo stored in drug
			String aesMnemo = drugResults[i].getDrug().getMnemo();
    		RenAssert.assertEquals("All drug results should have the same subject drug", drug.getMnemo(), aesMnemoToVitekMnemo.get(aesMnemo));
    		RenAssert.assertTrue("Each drug result should have a different infection site", !infectionSites.contains(drugResults[i].getInfectionSite()));
   			infectionSites.add(drugResults[i].getInfectionSite());
    	}
     }

    public int hashCode() {
    	int retval = getDrug().hashCode();
    	return retval;
    }


    public boolean equals(Object rhs) {
    	// Accepts any subclass, so instances of two different subclasses with the same drug are
    	// equal, which matches hashCode using only the drug.
    	boolean retval = (rhs != null && RenAesAntibioticImpl.class.isAssignableFrom(rhs.getClass()));
    	if (retval) {
			retval = getDrug().equals(((RenAesAntibioticImpl)rhs).getDrug());
    	}
    	return retval;
    }

}

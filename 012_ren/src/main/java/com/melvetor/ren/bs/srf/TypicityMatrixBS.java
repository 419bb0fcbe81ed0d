package com.melvetor.ren.bs.srf;

import com.melvetor.common.exception.CreateBSException;
import com.melvetor.common.exception.DeleteBSException;
import com.melvetor.ren.domain.srf.RenSRFTaxon;

import fr.melvetor.pepito.fwk.bs.BS;

/**
 * Service for handling Typicity Matrix
 * 
 */
/*DUP_DETECTION_OK*/
public interface TypicityMatrixBS extends BS {

    /**
     * Create typicity matrix
     * @param taxon Taxon
     * @throws CreateBSException
     * @throws DeleteBSException 
     */
    public void createTypicityMatrix(RenSRFTaxon taxon) throws CreateBSException, DeleteBSException;

    /**
     * Returns true if typicities changed
     * 
     * @param cardType card type or card code
     * @return
     */
    public boolean isTypicityChanged(String cardType);

    /**
     * Set if typicities changed
     * 
     * @param cardType card type or card code
     * @param typicChanged
     */
    public void setTypicitiesChanged(String cardType, boolean typicChanged);

}

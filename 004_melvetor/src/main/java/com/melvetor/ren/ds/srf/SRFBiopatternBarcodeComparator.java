/*
 * Orders RenSRFBiopattern objects by their barcodes: getText supplies each barcode to the text
 * comparison inherited from AbstractTextComparator.
 */
package com.melvetor.ren.ds.srf;

import com.melvetor.common.i18n.sort.AbstractTextComparator;
import com.melvetor.ren.domain.srf.RenSRFBiopattern;

/**
 * Compares SRFBiopatterns using barcodes
 */
public class SRFBiopatternBarcodeComparator extends AbstractTextComparator<RenSRFBiopattern> {

    private static final long serialVersionUID = 1L;

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.melvetor.common.i18n.sort.AbstractTextComparator#getText(java.lang
     * .Object)
     */
    @Override
    protected String getText(RenSRFBiopattern biopattern) {
        // The barcode string is the only sort key; no other biopattern field is used.
        return biopattern.getBarcode();
    }
}

/*
 * Value object describing an assay that could not be removed; only the assay comes through the
 * constructor, while accession number, card type, barcode, organism and isolate creation date are
 * set afterwards.
 */
package com.melvetor.ren.common.value;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.domain.assay.Assay;
import java.util.Date;

public class FailedToRemoveAssayInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private String accessionNumber;
    private String cardType;
    private String barcode;
    private String organism;
    private Date isolateCreationDate;
    private Assay assay;

    /**
     * The display fields stay null until their setters are called.
     */
    public FailedToRemoveAssayInfo(Assay assay) {
        this.assay = assay;
    }

    public String getAccessionNumber() {
        return accessionNumber;
    }

    public void setAccessionNumber(String accessionNumber) {
        this.accessionNumber = accessionNumber;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getOrganism() {
        return organism;
    }

    public void setOrganism(String organism) {
        this.organism = organism;
    }

    public Date getIsolateCreationDate() {
        return isolateCreationDate;
    }

    /**
     * Keeps the Date given, not a copy, so later changes to that Date show here too.
     */
    public void setIsolateCreationDate(Date isolateCreationDate) {
        this.isolateCreationDate = isolateCreationDate;
    }
}

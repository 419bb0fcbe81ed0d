/*
 * Carries one SRF biopattern as read-only data. The constructor takes its handle, identifiers,
 * gram stain results, comments, transfer date and well results, and the getters return them
 * unchanged. It has no setters, so an instance keeps what it was built with, though the objects
 * and the array it holds are shared with the caller.
 */
package com.melvetor.ren.common.value.srf;

import com.melvetor.common.util.LocalizedDate;
import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.common.value.IDWellResultInfo;
import com.melvetor.ren.hibernate.IDHandle;

public class SRFBiopatternInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private String barcode;
    private String accessionID;
    private String bionumber;
    private String colonyMorphologyComment;
    private String comment;
    private String copiedBy;
    private String gramStainReaction;
    private String gramStainShape;
    private String originalTaxon;
    private LocalizedDate transferDate;
    private IDHandle handle;
    /**
     * The well result array is kept as passed and, unlike every other field, has no getter.
     */
    private IDWellResultInfo[] wellInfoArray;

    /**
     * The parameter order (handle, accessionID, barcode, ...) is not the field order, and with
     * nine String parameters in a row a swapped pair still compiles.
     */
    public SRFBiopatternInfo(IDHandle handle, String accessionID, String barcode, String bionumber, String colonyMorphologyComment, String comment, String copiedBy, String gramStainReaction, String gramStainShape, String originalTaxon, LocalizedDate transferDate, IDWellResultInfo[] wellInfoArray) {
        this.handle = handle;
        this.accessionID = accessionID;
        this.barcode = barcode;
        this.bionumber = bionumber;
        this.colonyMorphologyComment = colonyMorphologyComment;
        this.comment = comment;
        this.copiedBy = copiedBy;
        this.gramStainReaction = gramStainReaction;
        this.gramStainShape = gramStainShape;
        this.originalTaxon = originalTaxon;
        this.transferDate = transferDate;
        this.wellInfoArray = wellInfoArray;
    }

    /**
     * The getter is named getIDHandle while the field is named handle, matching the accessor name
     * the other SRF value objects use.
     */
    public IDHandle getIDHandle() {
        return handle;
    }

    public String getBarcode() {
        return barcode;
    }

    public String getAccessionID() {
        return accessionID;
    }

    public String getBionumber() {
        return bionumber;
    }

    public String getColonyMorphologyComment() {
        return colonyMorphologyComment;
    }

    public String getComment() {
        return comment;
    }

    public String getCopiedBy() {
        return copiedBy;
    }

    public String getGramStainReaction() {
        return gramStainReaction;
    }

    public String getGramStainShape() {
        return gramStainShape;
    }

    public String getOriginalTaxon() {
        return originalTaxon;
    }

    public LocalizedDate getTransferDate() {
        return transferDate;
    }
}

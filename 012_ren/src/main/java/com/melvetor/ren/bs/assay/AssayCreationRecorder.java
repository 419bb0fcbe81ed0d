package com.melvetor.ren.bs.assay;

import com.melvetor.ren.bs.exception.DuplicateDataBSException;
import com.melvetor.ren.share.primitives.CardBarCode;

import java.util.Date;

public interface AssayCreationRecorder {
    /**
     * Used to record creation of assay.
     */
    public void recordCreation(CardBarCode barCode) throws DuplicateDataBSException;

    /**
     * Same as recordCreation(barCode), but the caller supplies the creation date.
     */
    public void recordCreation(CardBarCode barCode, Date creationDate) throws DuplicateDataBSException;

    /**
     * Deletes all records dated earlier than the supplied date in the
     * AssayCreationRecord table.
     */
    public void clearEarlierCreationRecords(Date clearDate);

    public boolean recordExists(CardBarCode cardBarcode);

    /**
     * Returns the stored creation date for the barcode.
     */
    public Date getCreationDate(CardBarCode barcodeParameter);
}

package com.melvetor.ren.bs.assay;

import com.melvetor.ren.bs.exception.DuplicateDataBSException;
import com.melvetor.ren.bs.exception.ExpiredCardBSException;
import com.melvetor.ren.common.enums.CassetteTypeEnum;
import com.melvetor.ren.common.exceptions.InvalidCardBarcodeException;
import com.melvetor.ren.common.exceptions.UnknownCardTypeBSException;
import com.melvetor.ren.share.primitives.CardBarCode;

/**
 * Used to validate the barcodes of new and moved assays.
 *
 * Checks barcodes against assay records and throws an error if the barcode is
 * already used.
 */
public interface AssayBarcodeValidator {
    /**
     * Only the String form declares InvalidCardBarcodeException, so a malformed barcode string is
     * reported separately from duplicate, expired or unknown-type cards.
     */
    public void validateBarcode(String barcode) throws DuplicateDataBSException, ExpiredCardBSException, InvalidCardBarcodeException, UnknownCardTypeBSException;

    public void validateBarcode(CardBarCode barcode) throws DuplicateDataBSException, UnknownCardTypeBSException, ExpiredCardBSException;

    public boolean isBarcodeUsed(String barcode);

    /**
     * Overload that also takes the cassette type into account when checking for an existing
     * barcode.
     */
    public boolean isBarcodeUsed(String barcode, CassetteTypeEnum cassetteType);
}

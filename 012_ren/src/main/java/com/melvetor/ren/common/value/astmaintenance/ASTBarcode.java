package com.melvetor.ren.common.value.astmaintenance;

import com.melvetor.common.value.AbstractValueObject;

public class ASTBarcode extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private Object sequenceNumber;
    private String barcode;

    public ASTBarcode(String barcode) {
        this.barcode = barcode;
    }

    public Object getSequenceNumber() {
        return sequenceNumber;
    }

    public void setSequenceNumber(Object sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    public String getBarcode() {
        return barcode;
    }

    public static Object calculateChecksum(String arg0) {
        throw new UnsupportedOperationException(); // MANUAL
    }

    public static int getSequenceNumber(String barcode) {
        throw new UnsupportedOperationException(); // MANUAL
    }
}

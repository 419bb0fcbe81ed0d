/*
 * Pairs a barcode with an nsb value as a serializable value object whose equality needs both
 * strings to match exactly.
 */
package com.melvetor.ren.ds.virtualcard;

import java.io.Serializable;

/**
 * Helper VO class.
 *
 */
public class ASTDataVO implements Serializable {
    public String barcode;
    public String c_comp_nsb;

    public ASTDataVO(String barcode, String c_comp_nsb) {
        this.barcode = barcode;
        this.c_comp_nsb = c_comp_nsb;
    }

    @Override
    public String toString() {
        return this.barcode + "," + this.c_comp_nsb;

    }

    @Override
    public boolean equals(Object other) {
        ASTDataVO b = (ASTDataVO) other;

        // Both fields must be non-null in both objects, or compareTo throws instead of returning
        // false.
        if (this.barcode.compareTo(b.barcode) == 0 && this.c_comp_nsb.compareTo(b.c_comp_nsb) == 0) {
            return true;
        }

        return false;
    }
}

/*
 * Holds the descriptive fields of one card as public strings set once by the constructor. Equality
 * covers every field except the product class, and toString gives a comma-joined text form.
 */
package com.melvetor.ren.ds.virtualcard;

import java.io.Serializable;

/**
 *
 * Helper VO class.
 *
 */
public class ASTCardVO implements Serializable {

    public String accessionID;
    public String type;
    public String barcode;
    public String bugCode;
    public String orgNameAbrev;
    public String orgLongName;
    public String productClass;

    public ASTCardVO(String accessionID, String type, String barcode, String bugCode, String orgNameAbrev,
            String orgLongName, String productClass) {
        this.accessionID = accessionID;
        this.type = type;
        this.barcode = barcode;
        this.bugCode = bugCode;
        this.orgNameAbrev = orgNameAbrev;
        this.orgLongName = orgLongName;
        this.productClass = productClass;
    }

    /**
     * Compares all properties except the product class for equality.
     */
    @Override
    public boolean equals(Object other) {
        ASTCardVO cardB = (ASTCardVO) other;

        // Fields are compared with String.compareTo, so a match must be exact and case-sensitive.
        // Each of the six compared fields must be non-null on both objects.
        if (this.accessionID.compareTo(cardB.accessionID) == 0 && this.type.compareTo(cardB.type) == 0
                && this.barcode.compareTo(cardB.barcode) == 0 && this.bugCode.compareTo(cardB.bugCode) == 0
                && this.orgNameAbrev.compareTo(cardB.orgNameAbrev) == 0
                && this.orgLongName.compareTo(cardB.orgLongName) == 0) {
            return true;
        }

        return false;
    }

    @Override
    public String toString() {
        // Joins the fields in declaration order but leaves out the long organism name and keeps
        // the product class. Two equal objects can therefore print differently.
        return this.accessionID + "," + this.type + "," + this.barcode + "," + this.bugCode + "," + this.orgNameAbrev
                + "," + this.productClass;

    }
}

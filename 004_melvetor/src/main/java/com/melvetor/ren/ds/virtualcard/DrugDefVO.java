/*
 * Holds one drug entry of a card: name, formulation ID, product class, source card, deduced and
 * enzymatic flags, and report order, all public and settable. The constructor stores a null name
 * as an empty string so that compareTo, which orders by name, gets a non-null value.
 */
package com.melvetor.ren.ds.virtualcard;

import com.melvetor.common.util.StringUtil;

import java.io.Serializable;

public class DrugDefVO implements Serializable, Comparable<DrugDefVO> {

    private static final String DEDUCEDINDICATOR = "+";
    public String drugName;
    public String drugID;
    public String productClass;
    public String sourceCardName;
    public String sourceCardID;
    public boolean deduced;
    public boolean enzymatic;
    public int reportOrder;

    // ---------------------------------------------------------------------------------
    /** Constructor */
    public DrugDefVO(String drugName, String drugID, String sourceCardName, String productClass, String sourceCardID,
            boolean deduced, boolean enzymatic, int reportOrder) {
        this.drugName = drugName;

        if (drugName == null) {
            this.drugName = "";
        }

        this.drugID = drugID;
        this.productClass = productClass;
        this.sourceCardName = sourceCardName;
        this.sourceCardID = sourceCardID;
        this.deduced = deduced;
        this.enzymatic = enzymatic;
        this.reportOrder = reportOrder;
    }

    // ---------------------------------------------------------------------------------
    /** Returns a string representation of the object. */
    public String debugString() {
        // Writes all eight fields comma-separated in a fixed order, printing null fields as
        // "null". toString instead skips empty parts.
        StringBuffer result = new StringBuffer("");

        result.append(drugName);
        result.append(",");
        result.append(drugID);
        result.append(",");
        result.append(productClass);
        result.append(",");
        result.append(sourceCardName);
        result.append(",");
        result.append(sourceCardID);
        result.append(",");
        result.append(deduced);
        result.append(",");
        result.append(enzymatic);
        result.append(",");
        result.append(reportOrder);
        return result.toString();
    }

    @Override
    public String toString() {
        // For a deduced drug with name N, ID D and source card S, the result is "+N, D"; a
        // non-deduced drug gives "N, D, S". A comma is written only between non-empty parts, and
        // the source card is always left out for deduced drugs.
        boolean needsComma = false;

        StringBuffer result = new StringBuffer("");

        if (this.deduced) {
            result.append(DrugDefVO.DEDUCEDINDICATOR);
        }

        if (StringUtil.isNotEmpty(this.drugName)) {
            result.append(this.drugName);
            needsComma = true;
        }

        if (StringUtil.isNotEmpty(this.drugID)) {
            if (needsComma) {
                result.append(", ");
                needsComma = false;
            }
            result.append(this.drugID);
            needsComma = true;
        }

        if (StringUtil.isNotEmpty(this.sourceCardName) && !this.deduced) {
            if (needsComma) {
                result.append(", ");
                needsComma = false;
            }

            result.append(this.sourceCardName);
        }

        return result.toString();
    }

    @Override
    public int compareTo(DrugDefVO other) {
        // Names are ordered case-sensitively, so "Zeta" sorts before "alpha".
        return this.drugName.compareTo(other.drugName);
    }

}

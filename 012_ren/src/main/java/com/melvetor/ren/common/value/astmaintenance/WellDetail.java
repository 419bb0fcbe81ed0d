/*
 * Holds one well's drug id, mnemonic, name and well number as passed to the constructor, with no
 * setters. Of these, only the drug id has a getter.
 */
package com.melvetor.ren.common.value.astmaintenance;

import com.melvetor.common.value.AbstractValueObject;

public class WellDetail extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private String drugId;
    private String mnemo;
    private String name;
    private int wellNum;
    private int w;

    public WellDetail(String drugId, String mnemo, String name, int wellNum, int w) {
        this.drugId = drugId;
        this.mnemo = mnemo;
        this.name = name;
        this.wellNum = wellNum;
        this.w = w;
    }

    public String getDrugId() {
        return drugId;
    }
}

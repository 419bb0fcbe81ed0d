/*
 * Serializable base of the requests that change a drug result. It holds the drug SID shared by its
 * subclasses, which stays null until the setter is called.
 */
package com.melvetor.ren.rs.body;

import java.io.Serializable;

/**
 * Base of the JSON requests that change one drug result of a card: the drug is named by its SID.
 */
public abstract class AbstractCardRSRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    private String drugSID;

    public String getDrugSID() {
        return drugSID;
    }

    public void setDrugSID(String drugSID) {
        this.drugSID = drugSID;
    }
}

// Stand-in for the antibiogram library of the expert system (com.melvetor.microbio.antibiogram): the code of a breakpoint: drug and infection site.
package com.melvetor.microbio.antibiogram.bo;

import java.io.Serializable;
import java.util.Objects;

/**
 * The code of a breakpoint: the drug (mnemonic and name) and the infection site (name and key).
 */
public class AtbgBreakpointCode implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String mnemo;
    private final String drugName;
    private final String infectionSiteName;
    private final String infectionSiteKey;

    public AtbgBreakpointCode(String mnemo, String drugName, String infectionSiteName, String infectionSiteKey) {
        this.mnemo = mnemo;
        this.drugName = drugName;
        this.infectionSiteName = infectionSiteName;
        this.infectionSiteKey = infectionSiteKey;
    }

    public String getMnemo() {
        return mnemo;
    }

    public String getDrugName() {
        return drugName;
    }

    public String getInfectionSiteName() {
        return infectionSiteName;
    }

    public String getInfectionSiteKey() {
        return infectionSiteKey;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof AtbgBreakpointCode)) {
            return false;
        }
        AtbgBreakpointCode rhs = (AtbgBreakpointCode) other;
        return Objects.equals(mnemo, rhs.mnemo) && Objects.equals(drugName, rhs.drugName)
                && Objects.equals(infectionSiteName, rhs.infectionSiteName)
                && Objects.equals(infectionSiteKey, rhs.infectionSiteKey);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mnemo, infectionSiteKey);
    }
}

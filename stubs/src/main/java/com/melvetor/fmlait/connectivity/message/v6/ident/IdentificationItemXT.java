// Stand-in for the FMLA-IT middleware connectivity library (com.melvetor.fmlait): JAXB bean of the v6
// identified organism (final or other candidate).
package com.melvetor.fmlait.connectivity.message.v6.ident;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

import com.melvetor.fmlait.connectivity.message.v1.shared.CodeNameXT;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "v6_ident_identificationItemXT", propOrder = { "organism", "selectedOrg", "bioNumber", "percentProbability", "organismModifier" })
public class IdentificationItemXT {

    private CodeNameXT organism;
    private String selectedOrg;
    private String bioNumber;
    private String percentProbability;
    private CodeNameXT organismModifier;

    public CodeNameXT getOrganism() {
        return organism;
    }

    public void setOrganism(CodeNameXT organism) {
        this.organism = organism;
    }

    public String getSelectedOrg() {
        return selectedOrg;
    }

    public void setSelectedOrg(String selectedOrg) {
        this.selectedOrg = selectedOrg;
    }

    public String getBioNumber() {
        return bioNumber;
    }

    public void setBioNumber(String bioNumber) {
        this.bioNumber = bioNumber;
    }

    public String getPercentProbability() {
        return percentProbability;
    }

    public void setPercentProbability(String percentProbability) {
        this.percentProbability = percentProbability;
    }

    public CodeNameXT getOrganismModifier() {
        return organismModifier;
    }

    public void setOrganismModifier(CodeNameXT organismModifier) {
        this.organismModifier = organismModifier;
    }
}

// Stand-in for the FMLA-IT middleware connectivity library (com.melvetor.fmlait): JAXB bean of the v1
// identified organism.
package com.melvetor.fmlait.connectivity.message.v1.ident;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

import com.melvetor.fmlait.connectivity.message.v1.kb.TaxonXT;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "v1_ident_identificationItemXT", propOrder = { "organism", "bioNumber", "percentProbability" })
public class IdentificationItemXT {

    private TaxonXT organism;
    private String bioNumber;
    private String percentProbability;

    public TaxonXT getOrganism() {
        return organism;
    }

    public void setOrganism(TaxonXT organism) {
        this.organism = organism;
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
}

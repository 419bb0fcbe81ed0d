// Stand-in for the FMLA-IT middleware connectivity library (com.melvetor.fmlait): JAXB bean of the v4
// recognized phenotype.
package com.melvetor.fmlait.connectivity.message.v4.expertfinding;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

import com.melvetor.fmlait.connectivity.message.v1.shared.CodeNameXT;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "v4_expertfinding_phenotypeXT", propOrder = { "drugFamily", "resistanceMechanism", "taxon" })
public class PhenotypeXT {

    private CodeNameXT drugFamily;
    private CodeNameXT resistanceMechanism;
    private CodeNameXT taxon;

    public CodeNameXT getDrugFamily() {
        return drugFamily;
    }

    public void setDrugFamily(CodeNameXT drugFamily) {
        this.drugFamily = drugFamily;
    }

    public CodeNameXT getResistanceMechanism() {
        return resistanceMechanism;
    }

    public void setResistanceMechanism(CodeNameXT resistanceMechanism) {
        this.resistanceMechanism = resistanceMechanism;
    }

    public CodeNameXT getTaxon() {
        return taxon;
    }

    public void setTaxon(CodeNameXT taxon) {
        this.taxon = taxon;
    }
}

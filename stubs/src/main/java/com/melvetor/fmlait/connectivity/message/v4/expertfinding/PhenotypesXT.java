// Stand-in for the FMLA-IT middleware connectivity library (com.melvetor.fmlait): JAXB bean of the v4 list of
// phenotypes.
package com.melvetor.fmlait.connectivity.message.v4.expertfinding;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "v4_expertfinding_phenotypesXT", propOrder = { "phenotype" })
public class PhenotypesXT {

    private List<PhenotypeXT> phenotype;

    public List<PhenotypeXT> getPhenotype() {
        if (phenotype == null) {
            phenotype = new ArrayList<PhenotypeXT>();
        }
        return phenotype;
    }
}

// Stand-in for the FMLA-IT middleware connectivity library (com.melvetor.fmlait): JAXB bean of the v1 list of
// antibiotic results.
package com.melvetor.fmlait.connectivity.message.v1.ast;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "v1_ast_antibioticListXT", propOrder = { "antibiotic" })
public class AntibioticListXT {

    private List<AntibioticXT> antibiotic;

    public List<AntibioticXT> getAntibiotic() {
        if (antibiotic == null) {
            antibiotic = new ArrayList<AntibioticXT>();
        }
        return antibiotic;
    }
}

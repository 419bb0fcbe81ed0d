// Stand-in for the FMLA-IT middleware connectivity library (com.melvetor.fmlait): JAXB bean of the v1
// resistance mechanism of a drug family.
package com.melvetor.fmlait.connectivity.message.v1.v2c;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

import com.melvetor.fmlait.connectivity.message.v1.kb.DrugFamilyXT;
import com.melvetor.fmlait.connectivity.message.v1.shared.CodeNameXT;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "v1_v2c_resistanceMechanismXT", propOrder = { "drugFamily", "phenotype" })
public class ResistanceMechanismXT {

    private DrugFamilyXT drugFamily;
    private List<CodeNameXT> phenotype;

    public DrugFamilyXT getDrugFamily() {
        return drugFamily;
    }

    public void setDrugFamily(DrugFamilyXT drugFamily) {
        this.drugFamily = drugFamily;
    }

    public List<CodeNameXT> getPhenotype() {
        if (phenotype == null) {
            phenotype = new ArrayList<CodeNameXT>();
        }
        return phenotype;
    }
}

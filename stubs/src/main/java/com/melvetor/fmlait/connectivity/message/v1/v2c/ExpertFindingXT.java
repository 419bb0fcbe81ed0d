// Stand-in for the FMLA-IT middleware connectivity library (com.melvetor.fmlait): JAXB bean of the v1 expert
// finding.
package com.melvetor.fmlait.connectivity.message.v1.v2c;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

import com.melvetor.fmlait.connectivity.message.v1.shared.CodeNameXT;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "v1_v2c_expertFindingXT", propOrder = { "confidence", "resistanceMechanismList" })
public class ExpertFindingXT {

    private CodeNameXT confidence;
    private List<ResistanceMechanismXT> resistanceMechanismList;

    public CodeNameXT getConfidence() {
        return confidence;
    }

    public void setConfidence(CodeNameXT confidence) {
        this.confidence = confidence;
    }

    public List<ResistanceMechanismXT> getResistanceMechanismList() {
        if (resistanceMechanismList == null) {
            resistanceMechanismList = new ArrayList<ResistanceMechanismXT>();
        }
        return resistanceMechanismList;
    }
}

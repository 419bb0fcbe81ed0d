// Stand-in for the FMLA-IT middleware connectivity library (com.melvetor.fmlait): JAXB bean of the v4 expert
// finding.
package com.melvetor.fmlait.connectivity.message.v4.expertfinding;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

import com.melvetor.fmlait.connectivity.message.v1.shared.CodeNameXT;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "v4_expertfinding_expertFindingXT", propOrder = { "confidence", "recognizedPhenotypeList" })
public class ExpertFindingXT {

    private CodeNameXT confidence;
    private PhenotypesXT recognizedPhenotypeList;

    public CodeNameXT getConfidence() {
        return confidence;
    }

    public void setConfidence(CodeNameXT confidence) {
        this.confidence = confidence;
    }

    public PhenotypesXT getRecognizedPhenotypeList() {
        return recognizedPhenotypeList;
    }

    public void setRecognizedPhenotypeList(PhenotypesXT recognizedPhenotypeList) {
        this.recognizedPhenotypeList = recognizedPhenotypeList;
    }
}

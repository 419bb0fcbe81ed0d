// Stand-in for the FMLA-IT middleware connectivity library (com.melvetor.fmlait): JAXB bean of the v1
// identification result.
package com.melvetor.fmlait.connectivity.message.v1.ident;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

import com.melvetor.fmlait.connectivity.message.v1.shared.CodeNameXT;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "v1_ident_identificationsXT", propOrder = { "confidence", "items" })
public class IdentificationsXT {

    private CodeNameXT confidence;
    private List<IdentificationItemXT> items;

    public CodeNameXT getConfidence() {
        return confidence;
    }

    public void setConfidence(CodeNameXT confidence) {
        this.confidence = confidence;
    }

    public List<IdentificationItemXT> getItems() {
        if (items == null) {
            items = new ArrayList<IdentificationItemXT>();
        }
        return items;
    }
}

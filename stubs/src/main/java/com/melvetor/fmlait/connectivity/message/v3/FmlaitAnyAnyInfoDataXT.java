// Stand-in for the FMLA-IT middleware connectivity library (com.melvetor.fmlait): JAXB bean of the v3
// information message (work list); root element of the v3 message "fmlait_any_any_InfoData".
package com.melvetor.fmlait.connectivity.message.v3;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import com.melvetor.fmlait.connectivity.message.v3.info.InfoWorklistXT;

@XmlRootElement(name = "fmlait_any_any_InfoData", namespace = "urn:fmlait:message:v3")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "v3_fmlaitAnyAnyInfoDataXT", propOrder = { "worklist" })
public class FmlaitAnyAnyInfoDataXT {

    private InfoWorklistXT worklist;

    public InfoWorklistXT getWorklist() {
        return worklist;
    }

    public void setWorklist(InfoWorklistXT worklist) {
        this.worklist = worklist;
    }
}

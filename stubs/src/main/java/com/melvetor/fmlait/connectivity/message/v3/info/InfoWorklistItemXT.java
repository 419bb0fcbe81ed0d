// Stand-in for the FMLA-IT middleware connectivity library (com.melvetor.fmlait): JAXB bean of the v3 work
// list item (state of an isolate or a card).
package com.melvetor.fmlait.connectivity.message.v3.info;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "v3_info_infoWorklistItemXT", propOrder = { "specimenID", "isolateNumber", "relativeTest", "status", "disposableIdentifier" })
public class InfoWorklistItemXT {

    private String specimenID;
    private String isolateNumber;
    private String relativeTest;
    private String status;
    private String disposableIdentifier;

    public String getSpecimenID() {
        return specimenID;
    }

    public void setSpecimenID(String specimenID) {
        this.specimenID = specimenID;
    }

    public String getIsolateNumber() {
        return isolateNumber;
    }

    public void setIsolateNumber(String isolateNumber) {
        this.isolateNumber = isolateNumber;
    }

    public String getRelativeTest() {
        return relativeTest;
    }

    public void setRelativeTest(String relativeTest) {
        this.relativeTest = relativeTest;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDisposableIdentifier() {
        return disposableIdentifier;
    }

    public void setDisposableIdentifier(String disposableIdentifier) {
        this.disposableIdentifier = disposableIdentifier;
    }
}

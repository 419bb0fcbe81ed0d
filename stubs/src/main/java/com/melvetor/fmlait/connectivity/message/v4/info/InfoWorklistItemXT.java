// Stand-in for the FMLA-IT middleware connectivity library (com.melvetor.fmlait): JAXB bean of the v4 work
// list item (state of an isolate or a card).
package com.melvetor.fmlait.connectivity.message.v4.info;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

import com.melvetor.fmlait.connectivity.message.v1.shared.CodeNameXT;
import com.melvetor.fmlait.connectivity.message.v4.disposable.DisposableXT;
import com.melvetor.fmlait.connectivity.message.v4.testorder.UniversalTestIDXT;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "v4_info_infoWorklistItemXT", propOrder = { "specimenID", "isolateNumber", "universalTestID", "status", "disposable" })
public class InfoWorklistItemXT {

    private String specimenID;
    private String isolateNumber;
    private UniversalTestIDXT universalTestID;
    private CodeNameXT status;
    private DisposableXT disposable;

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

    public UniversalTestIDXT getUniversalTestID() {
        return universalTestID;
    }

    public void setUniversalTestID(UniversalTestIDXT universalTestID) {
        this.universalTestID = universalTestID;
    }

    public CodeNameXT getStatus() {
        return status;
    }

    public void setStatus(CodeNameXT status) {
        this.status = status;
    }

    public DisposableXT getDisposable() {
        return disposable;
    }

    public void setDisposable(DisposableXT disposable) {
        this.disposable = disposable;
    }
}

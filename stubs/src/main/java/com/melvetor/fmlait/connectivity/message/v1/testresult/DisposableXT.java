// Stand-in for the FMLA-IT middleware connectivity library (com.melvetor.fmlait): JAXB bean of the v1
// disposable (card).
package com.melvetor.fmlait.connectivity.message.v1.testresult;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "v1_testresult_disposableXT", propOrder = { "disposableIdentifier", "disposableType", "reference", "expirationDate", "lotNumber" })
public class DisposableXT {

    private String disposableIdentifier;
    private String disposableType;
    private String reference;
    private String expirationDate;
    private String lotNumber;

    public String getDisposableIdentifier() {
        return disposableIdentifier;
    }

    public void setDisposableIdentifier(String disposableIdentifier) {
        this.disposableIdentifier = disposableIdentifier;
    }

    public String getDisposableType() {
        return disposableType;
    }

    public void setDisposableType(String disposableType) {
        this.disposableType = disposableType;
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(String expirationDate) {
        this.expirationDate = expirationDate;
    }

    public String getLotNumber() {
        return lotNumber;
    }

    public void setLotNumber(String lotNumber) {
        this.lotNumber = lotNumber;
    }
}

// Stand-in for the FMLA-IT middleware connectivity library (com.melvetor.fmlait): JAXB bean of the v4
// disposable (card).
package com.melvetor.fmlait.connectivity.message.v4.disposable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

import com.melvetor.fmlait.connectivity.message.v1.shared.CodeNameXT;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "v4_disposable_disposableXT", propOrder = { "disposableIdentifier", "disposableType", "reference", "expirationDate", "lotNumber" })
public class DisposableXT {

    private String disposableIdentifier;
    private CodeNameXT disposableType;
    private CodeNameXT reference;
    private String expirationDate;
    private String lotNumber;

    public String getDisposableIdentifier() {
        return disposableIdentifier;
    }

    public void setDisposableIdentifier(String disposableIdentifier) {
        this.disposableIdentifier = disposableIdentifier;
    }

    public CodeNameXT getDisposableType() {
        return disposableType;
    }

    public void setDisposableType(CodeNameXT disposableType) {
        this.disposableType = disposableType;
    }

    public CodeNameXT getReference() {
        return reference;
    }

    public void setReference(CodeNameXT reference) {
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

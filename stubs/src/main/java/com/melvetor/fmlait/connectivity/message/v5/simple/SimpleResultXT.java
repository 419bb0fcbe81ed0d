// Stand-in for the FMLA-IT middleware connectivity library (com.melvetor.fmlait): JAXB bean of the v5 simple
// (coded) result.
package com.melvetor.fmlait.connectivity.message.v5.simple;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

import com.melvetor.fmlait.connectivity.message.v1.shared.CodeNameXT;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "v5_simple_simpleResultXT", propOrder = { "resultID", "value" })
public class SimpleResultXT {

    private CodeNameXT resultID;
    private CodeNameXT value;

    public CodeNameXT getResultID() {
        return resultID;
    }

    public void setResultID(CodeNameXT resultID) {
        this.resultID = resultID;
    }

    public CodeNameXT getValue() {
        return value;
    }

    public void setValue(CodeNameXT value) {
        this.value = value;
    }
}

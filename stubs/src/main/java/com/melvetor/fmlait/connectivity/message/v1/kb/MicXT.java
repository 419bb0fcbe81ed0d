// Stand-in for the FMLA-IT middleware connectivity library (com.melvetor.fmlait): JAXB bean of the v1 minimum
// inhibitory concentration (sign and value).
package com.melvetor.fmlait.connectivity.message.v1.kb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "v1_kb_micXT", propOrder = { "hiSign", "hiValue" })
public class MicXT {

    private String hiSign;
    private String hiValue;

    public String getHiSign() {
        return hiSign;
    }

    public void setHiSign(String hiSign) {
        this.hiSign = hiSign;
    }

    public String getHiValue() {
        return hiValue;
    }

    public void setHiValue(String hiValue) {
        this.hiValue = hiValue;
    }
}

// Stand-in for the FMLA-IT middleware connectivity library (com.melvetor.fmlait): JAXB bean of the v4 simple
// (coded) result of an offline test.
package com.melvetor.fmlait.connectivity.message.v4.offlinetest;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

import com.melvetor.fmlait.connectivity.message.v1.shared.CodeNameXT;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "v4_offlinetest_offlineSimpleXT", propOrder = { "basicResult" })
public class OfflineSimpleXT {

    private CodeNameXT basicResult;

    public CodeNameXT getBasicResult() {
        return basicResult;
    }

    public void setBasicResult(CodeNameXT basicResult) {
        this.basicResult = basicResult;
    }
}

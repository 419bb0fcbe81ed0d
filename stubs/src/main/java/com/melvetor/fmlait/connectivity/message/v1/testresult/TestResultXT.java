// Stand-in for the FMLA-IT middleware connectivity library (com.melvetor.fmlait): JAXB bean of the v1 test
// result.
package com.melvetor.fmlait.connectivity.message.v1.testresult;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "v1_testresult_testResultXT", propOrder = { "commonPart" })
public class TestResultXT {

    private CommonTestResultXT commonPart;

    public CommonTestResultXT getCommonPart() {
        return commonPart;
    }

    public void setCommonPart(CommonTestResultXT commonPart) {
        this.commonPart = commonPart;
    }
}

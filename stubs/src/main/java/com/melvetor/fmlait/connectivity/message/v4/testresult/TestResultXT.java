// Stand-in for the FMLA-IT middleware connectivity library (com.melvetor.fmlait): JAXB bean of the v4 test
// result.
package com.melvetor.fmlait.connectivity.message.v4.testresult;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

import com.melvetor.fmlait.connectivity.message.v0.shared.TokenXT;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "v4_testresult_testResultXT", propOrder = { "testResultToken", "commonPart" })
public class TestResultXT {

    private TokenXT testResultToken;
    private CommonTestResultXT commonPart;

    public TokenXT getTestResultToken() {
        return testResultToken;
    }

    public void setTestResultToken(TokenXT testResultToken) {
        this.testResultToken = testResultToken;
    }

    public CommonTestResultXT getCommonPart() {
        return commonPart;
    }

    public void setCommonPart(CommonTestResultXT commonPart) {
        this.commonPart = commonPart;
    }
}

// Stand-in for the FMLA-IT middleware connectivity library (com.melvetor.fmlait): JAXB bean of the v4
// identification of a test.
package com.melvetor.fmlait.connectivity.message.v4.testorder;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

import com.melvetor.fmlait.connectivity.message.v0.shared.TokenXT;
import com.melvetor.fmlait.connectivity.message.v1.shared.CodeNameXT;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "v4_testorder_universalTestIDXT", propOrder = { "organismTestGroup", "test", "relativeTest", "testOrderToken" })
public class UniversalTestIDXT {

    private CodeNameXT organismTestGroup;
    private CodeNameXT test;
    private String relativeTest;
    private TokenXT testOrderToken;

    public CodeNameXT getOrganismTestGroup() {
        return organismTestGroup;
    }

    public void setOrganismTestGroup(CodeNameXT organismTestGroup) {
        this.organismTestGroup = organismTestGroup;
    }

    public CodeNameXT getTest() {
        return test;
    }

    public void setTest(CodeNameXT test) {
        this.test = test;
    }

    public String getRelativeTest() {
        return relativeTest;
    }

    public void setRelativeTest(String relativeTest) {
        this.relativeTest = relativeTest;
    }

    public TokenXT getTestOrderToken() {
        return testOrderToken;
    }

    public void setTestOrderToken(TokenXT testOrderToken) {
        this.testOrderToken = testOrderToken;
    }
}

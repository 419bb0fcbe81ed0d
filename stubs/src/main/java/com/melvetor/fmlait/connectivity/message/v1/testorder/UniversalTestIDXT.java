// Stand-in for the FMLA-IT middleware connectivity library (com.melvetor.fmlait): JAXB bean of the v1
// identification of a test.
package com.melvetor.fmlait.connectivity.message.v1.testorder;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

import com.melvetor.fmlait.connectivity.message.v1.shared.CodeNameXT;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "v1_testorder_universalTestIDXT", propOrder = { "organismTestGroup", "relativeTest", "type" })
public class UniversalTestIDXT {

    private String organismTestGroup;
    private String relativeTest;
    private CodeNameXT type;

    public String getOrganismTestGroup() {
        return organismTestGroup;
    }

    public void setOrganismTestGroup(String organismTestGroup) {
        this.organismTestGroup = organismTestGroup;
    }

    public String getRelativeTest() {
        return relativeTest;
    }

    public void setRelativeTest(String relativeTest) {
        this.relativeTest = relativeTest;
    }

    public CodeNameXT getType() {
        return type;
    }

    public void setType(CodeNameXT type) {
        this.type = type;
    }
}

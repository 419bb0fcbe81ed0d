// Stand-in for the FMLA-IT middleware connectivity library (com.melvetor.fmlait): JAXB bean of the v6 work
// list item (isolate).
package com.melvetor.fmlait.connectivity.message.v6.info;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

import com.melvetor.fmlait.connectivity.message.v1.shared.CodeNameXT;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "v6_info_infoWorklistItemXT", propOrder = { "specimenID", "isolateNumber", "relativeTest", "flags" })
public class InfoWorklistItemXT {

    private String specimenID;
    private String isolateNumber;
    private String relativeTest;
    private List<CodeNameXT> flags;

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

    public String getRelativeTest() {
        return relativeTest;
    }

    public void setRelativeTest(String relativeTest) {
        this.relativeTest = relativeTest;
    }

    public List<CodeNameXT> getFlags() {
        if (flags == null) {
            flags = new ArrayList<CodeNameXT>();
        }
        return flags;
    }
}

// Stand-in for the FMLA-IT middleware connectivity library (com.melvetor.fmlait): JAXB bean of the v1 list of
// expert findings.
package com.melvetor.fmlait.connectivity.message.v1.v2c;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "v1_v2c_expertFindingsXT", propOrder = { "expertFinding" })
public class ExpertFindingsXT {

    private List<ExpertFindingXT> expertFinding;

    public List<ExpertFindingXT> getExpertFinding() {
        if (expertFinding == null) {
            expertFinding = new ArrayList<ExpertFindingXT>();
        }
        return expertFinding;
    }
}

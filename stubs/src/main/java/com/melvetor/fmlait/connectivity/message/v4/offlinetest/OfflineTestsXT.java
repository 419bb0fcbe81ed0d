// Stand-in for the FMLA-IT middleware connectivity library (com.melvetor.fmlait): JAXB bean of the v4 list of
// offline tests.
package com.melvetor.fmlait.connectivity.message.v4.offlinetest;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "v4_offlinetest_offlineTestsXT", propOrder = { "offlineTest" })
public class OfflineTestsXT {

    private List<OfflineTestXT> offlineTest;

    public List<OfflineTestXT> getOfflineTest() {
        if (offlineTest == null) {
            offlineTest = new ArrayList<OfflineTestXT>();
        }
        return offlineTest;
    }
}

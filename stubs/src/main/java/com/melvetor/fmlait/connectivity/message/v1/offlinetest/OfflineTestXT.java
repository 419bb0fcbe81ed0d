// Stand-in for the FMLA-IT middleware connectivity library (com.melvetor.fmlait): JAXB bean of the v1 offline
// test with its result.
package com.melvetor.fmlait.connectivity.message.v1.offlinetest;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

import com.melvetor.fmlait.connectivity.message.v1.ident.IdentificationsXT;
import com.melvetor.fmlait.connectivity.message.v1.testorder.UniversalTestIDXT;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "v1_offlinetest_offlineTestXT", propOrder = { "univTest", "basic", "identifications" })
public class OfflineTestXT {

    private UniversalTestIDXT univTest;
    private OfflineBasicXT basic;
    private IdentificationsXT identifications;

    public UniversalTestIDXT getUnivTest() {
        return univTest;
    }

    public void setUnivTest(UniversalTestIDXT univTest) {
        this.univTest = univTest;
    }

    public OfflineBasicXT getBasic() {
        return basic;
    }

    public void setBasic(OfflineBasicXT basic) {
        this.basic = basic;
    }

    public IdentificationsXT getIdentifications() {
        return identifications;
    }

    public void setIdentifications(IdentificationsXT identifications) {
        this.identifications = identifications;
    }
}

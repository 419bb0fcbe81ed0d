// Stand-in for the FMLA-IT middleware connectivity library (com.melvetor.fmlait): JAXB bean of the v4 offline
// test with its result.
package com.melvetor.fmlait.connectivity.message.v4.offlinetest;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

import com.melvetor.fmlait.connectivity.message.v4.ident.IdentificationsXT;
import com.melvetor.fmlait.connectivity.message.v4.testorder.UniversalTestIDXT;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "v4_offlinetest_offlineTestXT", propOrder = { "univTest", "simple", "identifications" })
public class OfflineTestXT {

    private UniversalTestIDXT univTest;
    private OfflineSimpleXT simple;
    private IdentificationsXT identifications;

    public UniversalTestIDXT getUnivTest() {
        return univTest;
    }

    public void setUnivTest(UniversalTestIDXT univTest) {
        this.univTest = univTest;
    }

    public OfflineSimpleXT getSimple() {
        return simple;
    }

    public void setSimple(OfflineSimpleXT simple) {
        this.simple = simple;
    }

    public IdentificationsXT getIdentifications() {
        return identifications;
    }

    public void setIdentifications(IdentificationsXT identifications) {
        this.identifications = identifications;
    }
}

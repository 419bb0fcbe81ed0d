// Stand-in for the FMLA-IT middleware connectivity library (com.melvetor.fmlait): JAXB bean of the v1 test
// order.
package com.melvetor.fmlait.connectivity.message.v1.testorder;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "v1_testorder_testOrderXT", propOrder = { "universalTestID", "resultReportedDateTime", "instrumentID" })
public class TestOrderXT {

    private UniversalTestIDXT universalTestID;
    private String resultReportedDateTime;
    private String instrumentID;

    public UniversalTestIDXT getUniversalTestID() {
        return universalTestID;
    }

    public void setUniversalTestID(UniversalTestIDXT universalTestID) {
        this.universalTestID = universalTestID;
    }

    public String getResultReportedDateTime() {
        return resultReportedDateTime;
    }

    public void setResultReportedDateTime(String resultReportedDateTime) {
        this.resultReportedDateTime = resultReportedDateTime;
    }

    public String getInstrumentID() {
        return instrumentID;
    }

    public void setInstrumentID(String instrumentID) {
        this.instrumentID = instrumentID;
    }
}

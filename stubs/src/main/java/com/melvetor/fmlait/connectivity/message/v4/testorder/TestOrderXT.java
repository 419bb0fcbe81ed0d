// Stand-in for the FMLA-IT middleware connectivity library (com.melvetor.fmlait): JAXB bean of the v4 test
// order.
package com.melvetor.fmlait.connectivity.message.v4.testorder;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

import com.melvetor.fmlait.connectivity.message.v1.shared.CodeNameXT;
import com.melvetor.fmlait.connectivity.message.v1.shared.CommentXT;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "v4_testorder_testOrderXT", propOrder = { "actionCode", "universalTestID", "requestOrderedDateTime", "resultReportedDateTime", "instrumentID", "comment" })
public class TestOrderXT {

    private CodeNameXT actionCode;
    private UniversalTestIDXT universalTestID;
    private String requestOrderedDateTime;
    private String resultReportedDateTime;
    private String instrumentID;
    private CommentXT comment;

    public CodeNameXT getActionCode() {
        return actionCode;
    }

    public void setActionCode(CodeNameXT actionCode) {
        this.actionCode = actionCode;
    }

    public UniversalTestIDXT getUniversalTestID() {
        return universalTestID;
    }

    public void setUniversalTestID(UniversalTestIDXT universalTestID) {
        this.universalTestID = universalTestID;
    }

    public String getRequestOrderedDateTime() {
        return requestOrderedDateTime;
    }

    public void setRequestOrderedDateTime(String requestOrderedDateTime) {
        this.requestOrderedDateTime = requestOrderedDateTime;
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

    public CommentXT getComment() {
        return comment;
    }

    public void setComment(CommentXT comment) {
        this.comment = comment;
    }
}

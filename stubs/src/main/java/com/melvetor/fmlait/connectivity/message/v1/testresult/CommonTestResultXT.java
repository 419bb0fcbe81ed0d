// Stand-in for the FMLA-IT middleware connectivity library (com.melvetor.fmlait): JAXB bean of the v1 part
// common to all test results.
package com.melvetor.fmlait.connectivity.message.v1.testresult;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "v1_testresult_commonTestResultXT", propOrder = { "startDateTime", "completedDateTime", "resultStatus", "tracabilityResult" })
public class CommonTestResultXT {

    private String startDateTime;
    private String completedDateTime;
    private String resultStatus;
    private TracabilityResultXT tracabilityResult;

    public String getStartDateTime() {
        return startDateTime;
    }

    public void setStartDateTime(String startDateTime) {
        this.startDateTime = startDateTime;
    }

    public String getCompletedDateTime() {
        return completedDateTime;
    }

    public void setCompletedDateTime(String completedDateTime) {
        this.completedDateTime = completedDateTime;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public void setResultStatus(String resultStatus) {
        this.resultStatus = resultStatus;
    }

    public TracabilityResultXT getTracabilityResult() {
        return tracabilityResult;
    }

    public void setTracabilityResult(TracabilityResultXT tracabilityResult) {
        this.tracabilityResult = tracabilityResult;
    }
}

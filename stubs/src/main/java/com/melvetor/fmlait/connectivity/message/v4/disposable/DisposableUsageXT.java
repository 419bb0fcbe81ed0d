// Stand-in for the FMLA-IT middleware connectivity library (com.melvetor.fmlait): JAXB bean of the v4 use of
// one disposable (card).
package com.melvetor.fmlait.connectivity.message.v4.disposable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

import com.melvetor.fmlait.connectivity.message.v1.shared.OperatorsXT;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "v4_disposable_disposableUsageXT", propOrder = { "startDateTime", "completedDateTime", "operators", "disposable" })
public class DisposableUsageXT {

    private String startDateTime;
    private String completedDateTime;
    private OperatorsXT operators;
    private DisposableXT disposable;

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

    public OperatorsXT getOperators() {
        return operators;
    }

    public void setOperators(OperatorsXT operators) {
        this.operators = operators;
    }

    public DisposableXT getDisposable() {
        return disposable;
    }

    public void setDisposable(DisposableXT disposable) {
        this.disposable = disposable;
    }
}

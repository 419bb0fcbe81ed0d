// Stand-in for the FMLA-IT middleware connectivity library (com.melvetor.fmlait): JAXB bean of the v1
// traceability of a result (disposables used).
package com.melvetor.fmlait.connectivity.message.v1.testresult;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "v1_testresult_tracabilityResultXT", propOrder = { "disposables" })
public class TracabilityResultXT {

    private DisposableUsagesXT disposables;

    public DisposableUsagesXT getDisposables() {
        return disposables;
    }

    public void setDisposables(DisposableUsagesXT disposables) {
        this.disposables = disposables;
    }
}

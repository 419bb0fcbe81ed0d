// Stand-in for the FMLA-IT middleware connectivity library (com.melvetor.fmlait): JAXB bean of the v4
// traceability of a result (disposables used, extra data).
package com.melvetor.fmlait.connectivity.message.v4.testresult;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

import com.melvetor.fmlait.connectivity.message.v4.disposable.DisposableUsagesXT;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "v4_testresult_tracabilityResultXT", propOrder = { "disposables", "extraResultData" })
public class TracabilityResultXT {

    private DisposableUsagesXT disposables;
    private String extraResultData;

    public DisposableUsagesXT getDisposables() {
        return disposables;
    }

    public void setDisposables(DisposableUsagesXT disposables) {
        this.disposables = disposables;
    }

    public String getExtraResultData() {
        return extraResultData;
    }

    public void setExtraResultData(String extraResultData) {
        this.extraResultData = extraResultData;
    }
}

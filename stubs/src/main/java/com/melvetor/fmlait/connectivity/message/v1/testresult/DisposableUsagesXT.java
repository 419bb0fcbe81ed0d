// Stand-in for the FMLA-IT middleware connectivity library (com.melvetor.fmlait): JAXB bean of the v1 list of
// disposable usages.
package com.melvetor.fmlait.connectivity.message.v1.testresult;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "v1_testresult_disposableUsagesXT", propOrder = { "disposableUsage" })
public class DisposableUsagesXT {

    private List<DisposableUsageXT> disposableUsage;

    public List<DisposableUsageXT> getDisposableUsage() {
        if (disposableUsage == null) {
            disposableUsage = new ArrayList<DisposableUsageXT>();
        }
        return disposableUsage;
    }
}

// Stand-in for the FMLA-IT middleware connectivity library (com.melvetor.fmlait): JAXB bean of the v6 work
// list of one isolate (state, items, cards, parameters).
package com.melvetor.fmlait.connectivity.message.v6.info;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

import com.melvetor.fmlait.connectivity.message.v1.shared.TypedPropertiesXT;
import com.melvetor.fmlait.connectivity.message.v4.testresult.TracabilityResultXT;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "v6_info_infoWorklistXT", propOrder = { "status", "worklistItems", "tracabilityResult", "parameters" })
public class InfoWorklistXT {

    private String status;
    private InfoWorklistItemsXT worklistItems;
    private TracabilityResultXT tracabilityResult;
    private TypedPropertiesXT parameters;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public InfoWorklistItemsXT getWorklistItems() {
        return worklistItems;
    }

    public void setWorklistItems(InfoWorklistItemsXT worklistItems) {
        this.worklistItems = worklistItems;
    }

    public TracabilityResultXT getTracabilityResult() {
        return tracabilityResult;
    }

    public void setTracabilityResult(TracabilityResultXT tracabilityResult) {
        this.tracabilityResult = tracabilityResult;
    }

    public TypedPropertiesXT getParameters() {
        return parameters;
    }

    public void setParameters(TypedPropertiesXT parameters) {
        this.parameters = parameters;
    }
}

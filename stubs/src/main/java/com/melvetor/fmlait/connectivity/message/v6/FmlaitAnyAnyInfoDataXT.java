// Stand-in for the FMLA-IT middleware connectivity library (com.melvetor.fmlait): JAXB bean of the v6
// information message (alarms, work list); root element of the v6 message "fmlait_any_any_InfoData".
package com.melvetor.fmlait.connectivity.message.v6;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import com.melvetor.fmlait.connectivity.message.v3.info.InfoAlarmsXT;
import com.melvetor.fmlait.connectivity.message.v6.info.InfoWorklistXT;

@XmlRootElement(name = "fmlait_any_any_InfoData", namespace = "urn:fmlait:message:v6")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "v6_fmlaitAnyAnyInfoDataXT", propOrder = { "alarms", "worklist" })
public class FmlaitAnyAnyInfoDataXT {

    private InfoAlarmsXT alarms;
    private InfoWorklistXT worklist;

    public InfoAlarmsXT getAlarms() {
        return alarms;
    }

    public void setAlarms(InfoAlarmsXT alarms) {
        this.alarms = alarms;
    }

    public InfoWorklistXT getWorklist() {
        return worklist;
    }

    public void setWorklist(InfoWorklistXT worklist) {
        this.worklist = worklist;
    }
}

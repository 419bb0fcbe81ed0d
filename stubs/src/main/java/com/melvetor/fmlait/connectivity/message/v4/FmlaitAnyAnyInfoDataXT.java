// Stand-in for the FMLA-IT middleware connectivity library (com.melvetor.fmlait): JAXB bean of the v4
// information message (status, alarms, work list); root element of the v4 message "fmlait_any_any_InfoData".
package com.melvetor.fmlait.connectivity.message.v4;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import com.melvetor.fmlait.connectivity.message.v1.info.InfoStatusXT;
import com.melvetor.fmlait.connectivity.message.v3.info.InfoAlarmsXT;
import com.melvetor.fmlait.connectivity.message.v4.info.InfoWorklistXT;

@XmlRootElement(name = "fmlait_any_any_InfoData", namespace = "urn:fmlait:message:v4")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "v4_fmlaitAnyAnyInfoDataXT", propOrder = { "status", "alarms", "worklist" })
public class FmlaitAnyAnyInfoDataXT {

    private InfoStatusXT status;
    private InfoAlarmsXT alarms;
    private InfoWorklistXT worklist;

    public InfoStatusXT getStatus() {
        return status;
    }

    public void setStatus(InfoStatusXT status) {
        this.status = status;
    }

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

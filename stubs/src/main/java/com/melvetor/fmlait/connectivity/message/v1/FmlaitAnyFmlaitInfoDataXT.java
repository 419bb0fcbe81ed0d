// Stand-in for the FMLA-IT middleware connectivity library (com.melvetor.fmlait): JAXB bean of the v1
// information message sent to the middleware (status, alarms); root element of the v1 message
// "fmlait_any_fmlait_InfoData".
package com.melvetor.fmlait.connectivity.message.v1;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import com.melvetor.fmlait.connectivity.message.v1.info.InfoAlarmsXT;
import com.melvetor.fmlait.connectivity.message.v1.info.InfoStatusXT;

@XmlRootElement(name = "fmlait_any_fmlait_InfoData", namespace = "urn:fmlait:message:v1")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "v1_fmlaitAnyFmlaitInfoDataXT", propOrder = { "status", "alarms" })
public class FmlaitAnyFmlaitInfoDataXT {

    private InfoStatusXT status;
    private InfoAlarmsXT alarms;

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
}

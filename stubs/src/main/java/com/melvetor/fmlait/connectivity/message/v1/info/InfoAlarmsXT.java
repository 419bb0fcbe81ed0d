// Stand-in for the FMLA-IT middleware connectivity library (com.melvetor.fmlait): JAXB bean of the v1 list of
// alarms.
package com.melvetor.fmlait.connectivity.message.v1.info;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "v1_info_infoAlarmsXT", propOrder = { "alarm" })
public class InfoAlarmsXT {

    private List<InfoAlarmItemXT> alarm;

    public List<InfoAlarmItemXT> getAlarm() {
        if (alarm == null) {
            alarm = new ArrayList<InfoAlarmItemXT>();
        }
        return alarm;
    }
}

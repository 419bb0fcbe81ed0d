// Stand-in for the FMLA-IT middleware connectivity library (com.melvetor.fmlait): JAXB enumeration of the
// level of an alarm item (OK when the module has no alarm, ERROR when it has one).
package com.melvetor.fmlait.connectivity.message.v1.info;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "v1_info_alarmLevelXT")
@XmlEnum
public enum AlarmLevelXT {
    OK,
    ERROR
}

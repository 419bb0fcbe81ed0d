package com.melvetor.ren.common.value.alarm;

import com.melvetor.common.value.AbstractValueObject;

public class AlarmMsgValueObject extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private int alarmStatus;
    private int severity;

    public AlarmMsgValueObject(int alarmStatus, int severity) {
        this.alarmStatus = alarmStatus;
        this.severity = severity;
    }

    public int getAlarmStatus() {
        return alarmStatus;
    }
}

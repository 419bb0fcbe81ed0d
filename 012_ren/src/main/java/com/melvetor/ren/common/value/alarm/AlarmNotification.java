package com.melvetor.ren.common.value.alarm;

import com.melvetor.common.value.AbstractValueObject;

public class AlarmNotification extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private Object pendingAlarmTypeCount;
    private IAlarmMsg[] msgs;

    public AlarmNotification(IAlarmMsg[] msgs) {
        this.msgs = msgs;
    }

    public Object getPendingAlarmTypeCount() {
        return pendingAlarmTypeCount;
    }

    public void setPendingAlarmTypeCount(Object pendingAlarmTypeCount) {
        this.pendingAlarmTypeCount = pendingAlarmTypeCount;
    }
}

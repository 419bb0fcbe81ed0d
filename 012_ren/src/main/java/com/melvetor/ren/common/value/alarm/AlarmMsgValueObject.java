/*
 * Value object for one alarm type's pending state; equality, hash and text all use only the type
 * and status ints.
 */
package com.melvetor.ren.common.value.alarm;

import com.melvetor.common.value.AbstractValueObject;

/**
 * The pending state of one alarm type: the type and its status, the severity of its most severe
 * pending alarm. Equal when type and status are.
 */
public class AlarmMsgValueObject extends AbstractValueObject implements IAlarmMsg {

    private static final long serialVersionUID = 1L;

    private final int alarmType;
    private final int alarmStatus;

    public AlarmMsgValueObject(int alarmType, int alarmStatus) {
        this.alarmType = alarmType;
        this.alarmStatus = alarmStatus;
    }

    /** The severity of the most severe pending alarm of the type. */
    public int getAlarmStatus() {
        return alarmStatus;
    }

    @Override
    public boolean equals(Object obj) {
        // instanceof admits subclass instances, and a null argument returns false.
        if (!(obj instanceof AlarmMsgValueObject)) {
            return false;
        }
        AlarmMsgValueObject other = (AlarmMsgValueObject) obj;
        return alarmType == other.alarmType && alarmStatus == other.alarmStatus;
    }

    @Override
    public int hashCode() {
        // Type 2 with status 3 hashes to 31 * 2 + 3 = 65, which agrees with equals because both
        // use the same two ints.
        return 31 * alarmType + alarmStatus;
    }

    @Override
    public String toString() {
        // Prints, for example, "type 2: 3".
        return "type " + alarmType + ": " + alarmStatus;
    }
}

/*
 * Holds a client's view of the pending alarm messages and compares two views as unordered sets; a
 * null array counts as empty.
 */
package com.melvetor.ren.common.value.alarm;

import com.melvetor.common.value.AbstractValueObject;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The pending alarm state as a client last saw it: one message per alarm type with pending alarms.
 * No messages (null) means no pending alarms. Two notifications are equal when they hold the same
 * messages, whatever their order.
 */
public class AlarmNotification extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private final IAlarmMsg[] msgs;

    public AlarmNotification(IAlarmMsg[] msgs) {
        // The array is kept by reference, not copied.
        this.msgs = msgs;
    }

    /** The number of alarm types with pending alarms. */
    public int getPendingAlarmTypeCount() {
        return msgs == null ? 0 : msgs.length;
    }

    private Set<IAlarmMsg> messageSet() {
        // The set is built fresh on each call, so equality rests on the messages' own equals and
        // hashCode.
        return msgs == null ? new HashSet<IAlarmMsg>() : new HashSet<IAlarmMsg>(Arrays.asList(msgs));
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof AlarmNotification)) {
            return false;
        }
        AlarmNotification other = (AlarmNotification) obj;
        // Lengths are compared first, but duplicates collapse in the set, so [a, a, b] equals [a,
        // b, b].
        return getPendingAlarmTypeCount() == other.getPendingAlarmTypeCount() && messageSet().equals(other.messageSet());
    }

    @Override
    public int hashCode() {
        // Hashing the same set that equals compares keeps equal notifications on equal hashes.
        return messageSet().hashCode();
    }
}

package com.melvetor.ren.common.value.alarm;

import com.melvetor.common.value.ValueObject;

/** A pending alarm state sent to the clients: for one alarm type, the most severe pending alarm. */
public interface IAlarmMsg extends ValueObject {
}

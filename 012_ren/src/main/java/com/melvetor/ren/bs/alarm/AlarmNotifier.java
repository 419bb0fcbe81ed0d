package com.melvetor.ren.bs.alarm;

import com.melvetor.ren.common.value.alarm.AlarmNotification;
import com.melvetor.ren.common.value.alarm.IAlarmMsg;

/**
 * AlarmBSImpl passes it the per-type pending summary after every recorded or acknowledged alarm,
 * and forwards getMessage and thread resets to it.
 */
public interface AlarmNotifier  {
    
    /**
     * returns an instance of an AlarmNotification
     * 
     * @param previousNotification - - previous notification
     * @return alarm notification object
     */
    public abstract AlarmNotification getMessage (AlarmNotification previousNotification);
    
    
    
    /**
     *  Used to let the Alarm Notifer that the status of alarms 
     *  stored in the AlarmDB have changed
     */
    public abstract void alarmStateChanged(IAlarmMsg[] messages);
    
    /**
     *  Resets all the long poll threads.
     */
    public abstract void resetAllLongPollThreads();

}

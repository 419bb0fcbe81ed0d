package com.melvetor.ren.bs.alarm;

import com.melvetor.common.exception.SystemException;
import com.melvetor.common.exception.UpdateBSException;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.ren.bs.endofday.EndOfDayMaintenanceProcess;
import com.melvetor.ren.bs.exception.UnableToAddBSException;
import com.melvetor.ren.common.enums.DataWorkspaceEnum;
import com.melvetor.ren.common.enums.bci.BciAlarmSourceEnum;
import com.melvetor.ren.common.value.alarm.AlarmNotification;
import com.melvetor.ren.common.value.alarm.IAlarmMsg;
import com.melvetor.ren.common.value.instrument.message.EventMsgMessage;
import com.melvetor.ren.domain.instrument.Alarm;
import com.melvetor.ren.domain.result.OfflineAssayResult;
import com.melvetor.ren.reporting.value.AlarmData;

import fr.melvetor.pepito.fwk.bs.BS;

import java.util.Date;
import java.util.List;

/**
 * Alarm business service. Implementations must also fulfil the BS, BackupAlarmIntf and
 * EndOfDayMaintenanceProcess contracts, so a change to any of those interfaces reaches every class
 * implementing this one. Most add methods declare UnableToAddBSException, which callers must catch
 * or pass on. addSystemAlarm, addWarningSystemAlarm, addAlarmBySystemMessage and
 * addWrongOfflineTestsAlarm declare no checked exception, so they can be called from code that
 * cannot handle that failure.
 */
public interface AlarmBS
    extends BS, BackupAlarmIntf, EndOfDayMaintenanceProcess
{

    /********************* Add alarm ****************************/

    /**
     * Add an alarm of type "Instrument".
     *
     * @param msg specifies the event message from the instrument.
     *
     * @throws UnableToAddBSException
     */
    void addInstrumentAlarm(EventMsgMessage msg) throws UnableToAddBSException;

    /**
     * Add an alarm of type BCIAlarm
     * 
     * @param giRTC interrupt reception time
     * @param messageCode contains the 4 alphanumeric alarm code
     * @param instrItvMessage contains the instrument message (INTERRUPT ID) or the 3 alphanumeric alarm code
     * @param instSeverity BciAlarmSeverity
     * @param alarmSource BciAlarmSourceEnum
     */
    void addBCIAlarm(Date giRTC, String messageCode, String instrItvMessage, int instSeverity, BciAlarmSourceEnum alarmSource) throws UnableToAddBSException;

    /**
     * Add an alarm of type BCIAlarm
     * 
     * @param asRTC Time when BCI or GI triggers the message
     * @param systemMessage
     * @param instSeverity BciAlarmSeverity
     * @param alarmSource BciAlarmSourceEnum
     * 
     */
    void addBCIAlarm(Date asRTC, SystemMessage systemMessage, int instSeverity, BciAlarmSourceEnum alarmSource) throws UnableToAddBSException;

    /**
     * Add an alarm of type system.
     * It deduces code alarm and type from systemMessage.
     * 
     * @param systemMessage the reason of that alarm
     * @param severity severity of the alarm.
     * 
     * @throws UnableToAddBSException 
     */
    void addFmlaItAlarm(SystemMessage systemMessage, int severity) throws UnableToAddBSException;

    /**
     * Add an alarm from a system message with the given severity. It has the same signature and
     * checked exception as addFmlaItAlarm, so callers handle both the same way.
     */
    void addHlsAlarm(SystemMessage systemMessage, int severity) throws UnableToAddBSException;

    /**
     * Add an alarm from a raw type, code and description. The type is a plain int, so the compiler
     * checks neither it nor the code against the int values used elsewhere, such as the
     * compEventList filters. A failed add surfaces as UnableToAddBSException.
     */
    void addAlarm(int type, String code, String description) throws UnableToAddBSException;

    /**
     * Add an endofday alarm of type system procedure.
     *
     * @param e specifies the caught system exception.
     * @throws UnableToAddBSException 
     */
    void addEndofDayAlarm(SystemException e) throws UnableToAddBSException;

    /**
     * Add an endofday alarm of type system procedure.
     *
     * @param systemMessage specifies the alarm.
     * @throws UnableToAddBSException 
     */
    void addEndofDayAlarm(SystemMessage systemMessage) throws UnableToAddBSException;

    /**
     * Add an alarm of type 'exception'.
     *
     * @param systemMessage specifies the reason of that alarm.
     */
    void addSystemAlarm(SystemMessage systemMessage);

    /**
     * 
     * Add an system alarm from a SystemException
     * 
     * @param systemException
     * 
     */
    void addSystemAlarm(SystemException systemException);

    /**
     * Add warning message
     *
     * @param systemMessage
     *            specifies the reason of that alarm.
     */
    void addWarningSystemAlarm(SystemMessage systemMessage);

    /********************* Retrieve alarm(s) ****************************/

    /**
     * Return currently pending alarms.
     * 
     * @param compEventList
     * @return (never null) the list of pending alarms
     */
    List<Alarm> getUnacknowledgedAlarms(int[] compEventList);

    /**
     * Retrieve all alarms with a status of 'A' or 'N'.
     *
     * @return (never null) list of all alarms.
     */
    List<Alarm> getAllAlarms();

    /**
     * Retrieve all alarms, from the specified comp event list, with a status of 'A' or 'N'.
     * 
     * @param compEventList specifies the list of alarm types to retrieve.
     * 
     * @return (never null) list of all alarms for a specified compEventList.
     */
    List<Alarm> getAllAlarms(int[] compEventList);

    /********************* Acknowledge alarm(s) ****************************/

    /**
     * Acknowledge the specified alarms.
     *
     * @param alarmIdList
     *            list of cmp alarm id to acknowledge.
     */
    void acknowledgeAlarms(List<Long> alarmIdList);

    /********************* End of day alarm ****************************/

    /**
     * End of day processing of alarms.
     *
     * @param dataWorkspace
     *            specifies the data workspace in which to operate.
     */
    void endOfDayProcessing(DataWorkspaceEnum dataWorkspace) throws UpdateBSException;

    /********************* Alarm message ****************************/

    /**
     * Return the alarm message text
     * 
     * @param alarm
     */
    AlarmNotification getMessage(AlarmNotification alarm);

    /**
     * Get pending order status alarm statistics
     *
     * @return (never null, never empty) the array of pending order status alarm statistics.
     */
    IAlarmMsg[] getPendingStatus();

    /**
     * Return the BCI link alarms. Unlike getAllAlarms and getUnacknowledgedAlarms, this
     * declaration does not promise a non-null list, so callers should not assume one.
     */
    List<Alarm> getBciLinkAlarms();

    /**
     * Check if all alarms have been pushed into the UXI EventManager; Checks also dou delivery succeeded
     * 
     * @return true if there is alarms that have not been pushed into the UXI EventManager, yet.
     */
    boolean hasDOUDeliveryAlarms();

    /**
     * Notify existing PSM alarm threads for obsolete events
     */
    void notifyObsoleteThreads();

    /**
     * Create an absolute alarm from a system message
     * @param message
     */
    public void addAlarmBySystemMessage(SystemMessage message);

    /**
     * Add an alarm of type Mirth Connect
     * 
     * @param asRTC Time when Mirth Connect triggers the message
     * @param systemMessage
     * @param instSeverity BciAlarmSeverity
     * @param bciAlarmSourceEnum BciAlarmSourceEnum 
     * @throws UnableToAddBSException 
     * 
     */
    public void addMirthAlarm(Date asRTC, SystemMessage systemMessage, int instSeverity, BciAlarmSourceEnum bciAlarmSourceEnum) throws UnableToAddBSException;

    /**
     *  Add an alarm when Offline test  is defined doesn't exist on the instrument
     * 
     * @param validatedOfflineAssayResultsInWorklist
     */
    public void addWrongOfflineTestsAlarm(List<OfflineAssayResult> validatedOfflineAssayResultsInWorklist);

    /**
     * Return the number of unacknowledged alarms as a long. It takes no compEventList, so unlike
     * getUnacknowledgedAlarms(int[]) the count cannot be narrowed to particular alarm types.
     */
    long countUnacknowledgedAlarms();


    /********************* Convert Domain to Reporting ****************************/
    public AlarmData convertAlarm(Alarm alarm, SystemMessage message);

}

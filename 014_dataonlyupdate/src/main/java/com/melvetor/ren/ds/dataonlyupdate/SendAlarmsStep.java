/*
 * Raises the alarms listed in the alarms.cfg entry of an update archive. performUpdate opens that
 * entry, sendConfiguredAlarms reads it line by line, and getMessageCodeFromName turns each line
 * into a SystemMessageCode, which is wrapped in a SystemMessage and passed to the AlarmBS fetched
 * in the constructor. A missing, empty or unreadable entry ends the step with
 * DataOnlyUpdateStepException.
 */
package com.melvetor.ren.ds.dataonlyupdate;

import com.melvetor.common.message.SystemMessage;
import com.melvetor.common.message.SystemMessageCode;
import com.melvetor.common.util.file.ZipUtil;
import com.melvetor.dou.DataOnlyUpdateStepException;
import com.melvetor.ren.bs.BSLookupUtil;
import com.melvetor.ren.bs.alarm.AlarmBS;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.Map;

public class SendAlarmsStep extends DataOnlyUpdateAbstractStep
{
    private static final String ALARMS_CONFIG = "alarms.cfg";
    private AlarmBS alarmBS;

    public SendAlarmsStep()
    {
        alarmBS = BSLookupUtil.getAlarmBS();
    }

    @Override
    protected void performUpdate(File updateFile, Map<String, Object> configProperties, Map<String, Object> stepResults ) throws DataOnlyUpdateStepException
    {
        try( InputStream configFileStream = ZipUtil.readFile(updateFile, ALARMS_CONFIG) )
        {
            // A null stream means the archive has no alarms.cfg entry.
            if (configFileStream == null)
            {
                throw new DataOnlyUpdateStepException(ALARMS_CONFIG + " file not found in update file");
            }

            sendConfiguredAlarms(configFileStream);
        }
        catch (IOException e)
        {
            throw new DataOnlyUpdateStepException("error reading file", e);
        }
    }

    private void sendConfiguredAlarms(InputStream configFileStream) throws IOException, DataOnlyUpdateStepException
    {
        // InputStreamReader without a charset decodes with the platform default. Each alarm is
        // added before the next line is read, so a bad line stops the step after earlier alarms
        // were added.
        try (BufferedReader configuredAlarms = new BufferedReader(new InputStreamReader(configFileStream)))
        {
            String alarmEntry = configuredAlarms.readLine();
            if (alarmEntry == null)
            {
                throw new DataOnlyUpdateStepException("alarms.cfg was empty.");
            }

            while (alarmEntry != null)
            {
                SystemMessageCode code = getMessageCodeFromName(alarmEntry);
                SystemMessage sysMsg = new SystemMessage(code);
                alarmBS.addAlarmBySystemMessage(sysMsg);
                alarmEntry = configuredAlarms.readLine();
            }
        }
    }

    private SystemMessageCode getMessageCodeFromName(String entry) throws DataOnlyUpdateStepException
    {
        // The last dot splits class from static field, so a.b.Codes.FULL gives class a.b.Codes and
        // field FULL; no dot, or a leading dot, is rejected.
        int classNameSplit = entry.lastIndexOf('.');
        if (classNameSplit <= 0)
        {
            throw new DataOnlyUpdateStepException("entry=" + entry + " does not contain valid alarm message code specification");
        }

        String className  = entry.substring(0, classNameSplit);
        String fieldName = entry.substring(classNameSplit + 1);

        try
        {
            Class clazz = Class.forName(className);
            Field field = clazz.getDeclaredField(fieldName);
            // The null receiver reads a static field; a value that is not a SystemMessageCode
            // throws an unwrapped ClassCastException.
            return (SystemMessageCode)field.get(null);
        }
        catch (ClassNotFoundException | NoSuchFieldException | IllegalAccessException e)
        {
            throw new DataOnlyUpdateStepException("error parsing entry: " + entry, e);
        }
    }
}

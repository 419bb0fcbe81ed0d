package com.melvetor.ren.bs.alarm;

import com.melvetor.common.exception.SystemException;
import com.melvetor.common.exception.UpdateBSException;
import com.melvetor.common.i18n.translator.ManualResourceContext;
import com.melvetor.common.i18n.translator.TranslatorFactory;
import com.melvetor.common.message.CommonSystemMessageCode;
import com.melvetor.common.message.MessageSeverity;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.bs.BSLookupUtil;
import com.melvetor.ren.bs.RenBaseBS;
import com.melvetor.ren.bs.exception.UnableToAddBSException;
import com.melvetor.ren.bs.externalization.sessionaudit.impl.UsernameStrategy;
import com.melvetor.ren.bs.fmlait.FmlaItUploadMessageManagerBS;
import com.melvetor.ren.common.enums.DataWorkspaceEnum;
import com.melvetor.ren.common.enums.ExtCommunicationOptionEnum;
import com.melvetor.ren.common.enums.bci.BciAlarmSourceEnum;
import com.melvetor.ren.common.enums.externalization.backup.BackupRestoreAlarmReasonEnum;
import com.melvetor.ren.common.exceptions.RenDSInternalException;
import com.melvetor.ren.common.value.alarm.AlarmMsgValueObject;
import com.melvetor.ren.common.value.alarm.AlarmNotification;
import com.melvetor.ren.common.value.alarm.IAlarmMsg;
import com.melvetor.ren.common.value.alarm.RenAlarmConst;
import com.melvetor.ren.common.value.instrument.message.EventMsgMessage;
import com.melvetor.ren.common.value.instrument.message.EventTypeEnum;
import com.melvetor.ren.domain.GeneralConfigurationDA;
import com.melvetor.ren.domain.GeneralConfigurationDAImpl;
import com.melvetor.ren.domain.assay.Assay;
import com.melvetor.ren.domain.instrument.Alarm;
import com.melvetor.ren.domain.instrument.AlarmDA;
import com.melvetor.ren.domain.instrument.AlarmDAImpl;
import com.melvetor.ren.domain.instrument.Instrument;
import com.melvetor.ren.domain.instrument.InstrumentDA;
import com.melvetor.ren.domain.instrument.InstrumentDAImpl;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.domain.result.OfflineAssayResult;
import com.melvetor.ren.hibernate.IDHandle;
import com.melvetor.ren.reporting.value.AlarmData;
import com.melvetor.ren.share.message.RenSystemMessageCode;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Implementation of the {@link AlarmBS}
 * 
 *
 */
public class AlarmBSImpl extends RenBaseBS implements AlarmBS, RenAlarmConst
{
	public static final String CLASS_NAME = AlarmBSImpl.class.getName();
			
	
    private static final CommonLogger logger = new CommonLogger (AlarmBSImpl.class  ); 

    private UsernameStrategy usernameStrategy;
    
    /**
     * These defaults are replaced through the setters, for example in unit tests.
     */
    private GeneralConfigurationDA generalConfigurationDA = new GeneralConfigurationDAImpl();
    private AlarmDA alarmDA = new AlarmDAImpl();
    private InstrumentDA instrumentDA = new InstrumentDAImpl();
    private AlarmNotifier alarmNotifier = null;
    
    private FmlaItUploadMessageManagerBS fmlaItUploadMessageManagerBS;
    

    /**
     * The notifier is built with a reference back to this instance.
     */
    public AlarmBSImpl() {
       alarmNotifier = new AlarmNotifierImpl(this);
    }

    
    /*
     * (non-Javadoc)
     * @see com.melvetor.ren.bs.alarm.AlarmBS#addInstrumentAlarm(com.melvetor.ren.common.value.instrument.message.EventMsgMessage)
     */
    @Override
	@Transactional(readOnly = false, propagation = Propagation.MANDATORY)
    public void addInstrumentAlarm( EventMsgMessage eventMessage)
            throws UnableToAddBSException
    {
        // Get the type
        EventTypeEnum eventType = eventMessage.getType();
        // MANDATORY means this runs only inside a caller's transaction; Spring rejects a call made
        // without one. ERROR maps to severity 2 and WARNING to 1.
        int alarmSeverity;

        // Assign alarm severity based on event type
        if (eventType.equals(EventTypeEnum.ERROR))
        {
            alarmSeverity = 2;
        }

        else if (eventType.equals(EventTypeEnum.WARNING))
        {
            alarmSeverity = 1;
        }

        else
        {
            // Any other event type aborts the call before an alarm is created or saved.
            throw new IllegalStateException("Do not know how to assign alarm severity for event Type of " + eventType.getCode());
        }

        // Lookup the instrument
        Instrument instrument = instrumentDA.getInstrumentBySerialNumber(eventMessage.getSerialNum());

        // Create alarm and put into it the information we can
        Alarm alarm = new Alarm(0,alarmSeverity, eventMessage.getCode(), eventMessage.getEventTime(), instrument, eventMessage.getText());
        
        // Instrument alarms are automatically acknowledged
        alarm.setAcknowledged(true);
        
        // Insert alarm into the database
        recordAlarm(alarm);
    }

    
    /* (non-Javadoc)
     * @see com.melvetor.ren.bs.alarm.AlarmBS#addBCIAlarm(java.util.Date, java.lang.String, java.lang.String, int, com.melvetor.ren.common.enums.bci.BciAlarmSourceEnum)
     */
    @Override
    @Transactional(readOnly = false, propagation = Propagation.REQUIRES_NEW)
    public void addBCIAlarm(Date createdDate, 
                            String displayText,
                            String displayCode,
                            int severity, BciAlarmSourceEnum bciAlarmSource) throws UnableToAddBSException
    {
        // REQUIRES_NEW commits the alarm in its own transaction when called through the Spring
        // proxy, so it stays recorded if the caller's transaction rolls back. Alarm type 1 is what
        // convertAlarm reads from the BCI source field.
        int alarmType = 1;
        Alarm alarm = new Alarm (alarmType, severity, displayCode, createdDate, bciAlarmSource.getCode(), displayText);
        recordAlarm(alarm);
    }

    
    /* (non-Javadoc)
     * @see com.melvetor.ren.bs.alarm.AlarmBS#addBCIAlarm(java.util.Date, com.melvetor.common.message.SystemMessage, int, com.melvetor.ren.common.enums.bci.BciAlarmSourceEnum)
     */
    @Override
    @Transactional(readOnly = false, propagation = Propagation.REQUIRES_NEW)
    public void addBCIAlarm(Date createdDate, SystemMessage sysMessage, int severity, BciAlarmSourceEnum bciAlarmSource) throws UnableToAddBSException
    {
        //
        // Translate the system message and get all we need to record the alarm
        //
        TranslatorFactory.getInstance().getTranslator().translate(this, sysMessage);
        
        int alarmType = 1;

        // The translation above must run first; it fills the localized text read here.
        Alarm alarm = new Alarm (alarmType, severity, sysMessage.getMessageCode().toString(), createdDate, bciAlarmSource.getCode(), sysMessage.getLocalizedText());
        recordAlarm(alarm);
    }

    
    /* (non-Javadoc)
     * @see com.melvetor.ren.bs.alarm.AlarmBS#addMirthAlarm(java.util.Date, com.melvetor.common.message.SystemMessage, int, com.melvetor.ren.common.enums.bci.BciAlarmSourceEnum)
     */
    @Override
    @Transactional(readOnly = false, propagation = Propagation.REQUIRES_NEW)
    public void addMirthAlarm(Date createdDate, SystemMessage sysMessage, int severity, BciAlarmSourceEnum bciAlarmSource) throws UnableToAddBSException
    {
    		// Only the MIRTH source is throttled; every other source is recorded each time.
    		if (bciAlarmSource == BciAlarmSourceEnum.MIRTH)
    		{
    			//
    			// If the cut off time is not passed? don't store the alarm
    			//
    			if (!isMirthAlarmCutOffTimeExceeded(createdDate))
    			{ 
    				// A suppressed alarm is neither translated nor saved, and no notification is
    				// sent.
    				return;
    			}
    		}
    	
        //
        // Translate the system message and get all we need to record the alarm
        //
        TranslatorFactory.getInstance().getTranslator().translate(this, sysMessage);
        
        int alarmType = 1;

        Alarm alarm = new Alarm (alarmType, severity, sysMessage.getMessageCode().toString(), createdDate, bciAlarmSource.getCode(), sysMessage.getLocalizedText());
        recordAlarm(alarm);
    }

    
    /* (non-Javadoc)
     * @see com.melvetor.ren.bs.alarm.AlarmBS#addFmlaItAlarm(com.melvetor.common.message.SystemMessage, int)
     */
    @Override
    @Transactional(readOnly = false, propagation = Propagation.REQUIRES_NEW)
    public void addFmlaItAlarm(SystemMessage sysMessage, int severity) throws UnableToAddBSException
    {
        //
        // Translate the system message and get all we need to record the alarm
        //
        TranslatorFactory.getInstance().getTranslator().translate(this, sysMessage);
        
        int alarmType = 1;

        // FMLA alarms always take the current time and the FMLA_IT source code.
        Alarm alarm = new Alarm (alarmType, severity, sysMessage.getMessageCode().toString(), new Date(), BciAlarmSourceEnum.FMLA_IT.getCode(), sysMessage.getLocalizedText());
        recordAlarm(alarm);
    }


    
    /*
     * (non-Javadoc)
     * @see com.melvetor.ren.bs.alarm.AlarmBS#addHlsAlarm(com.melvetor.common.message.SystemMessage, int)
     */
    @Override
    @Transactional(readOnly = false, propagation = Propagation.REQUIRES_NEW)
    public void addHlsAlarm(SystemMessage sysMessage, int severity) throws UnableToAddBSException
    {
        //
        // Translate the system message and get all we need to record the alarm
        //
        TranslatorFactory.getInstance().getTranslator().translate(this, sysMessage);
        
        int alarmType = 1;

        // HL7 alarms always take the current time and the HL7 source code.
        Alarm alarm = new Alarm (alarmType, severity, sysMessage.getMessageCode().toString(), new Date(), BciAlarmSourceEnum.HL7.getCode(), sysMessage.getLocalizedText());
        recordAlarm(alarm);      
    }

    
    /*
     * (non-Javadoc)
     * @see com.melvetor.ren.bs.alarm.AlarmBS#addAlarm(int, java.lang.String, java.lang.String)
     */
    @Override
    @Transactional(readOnly = false, propagation = Propagation.REQUIRES_NEW)
    public void addAlarm(int severity, String sourceID, String displayText) throws UnableToAddBSException
    {
        // Alarm type 3 with the literal display code "NA"; the source is the caller's string as
        // given.
        Alarm alarm = new Alarm(3, severity, "NA", new Date(), sourceID, displayText);
        recordAlarm(alarm);
    }
    
    @Override
    @Transactional(readOnly = false, propagation = Propagation.REQUIRES_NEW)
    public void addAlarmBySystemMessage(SystemMessage message) {

       //severity
       int severity = 2;
       // Any severity other than WARNING or INFO, including ERROR, maps to 2. A null message fails
       // here, before the null check in saveAlarmForSystemMessage.
       if(MessageSeverity.WARNING.equals(message.getMessageCode().getSeverity())) {
           severity = 1;
       } else if(MessageSeverity.INFO.equals(message.getMessageCode().getSeverity())) {
           severity = 0;
       }
    //save alarm
    this.saveAlarmForSystemMessage(message, severity);
    }  
    


    private void saveAlarmForSystemMessage(SystemMessage message, int severity) {

       int alarmType = 3;

       //text
       Date createdDate = new Date();
       // A null message still records an alarm, with an empty code and text.
       String displayCode = "";
       String displayText = "";
       if(message != null) {
           TranslatorFactory.getInstance().getTranslator().translate(this, message);
           displayText = message.getLocalizedText();
           displayCode = message.getMessageCode().toString();
       }

       // The source label is translated through the report context, so it is stored in the
       // translator's current language.
       String sourceId = TranslatorFactory.getInstance().getTranslator().getText(TRANSLATOR_CONTEXT, "System");
       Alarm alarm = new Alarm(alarmType, severity, displayCode, createdDate, sourceId, displayText);

       this.recordAlarm(alarm);

    }
    
    @Override
    @Transactional(readOnly = false, propagation = Propagation.REQUIRES_NEW)
   public void addWarningSystemAlarm (SystemMessage message) {
       this.saveWarningSystemAlarm(message);
       
       
   }



    
    @Override
    @Transactional(readOnly = false, propagation = Propagation.REQUIRES_NEW)
   public void addSystemAlarm(SystemMessage message) {

       this.saveSystemAlarm(message);

    }



    @Override
    @Transactional(readOnly = false, propagation = Propagation.REQUIRES_NEW)
    public void addSystemAlarm(SystemException exception) {
        // The exception's message is passed on unchanged; a null one is recorded with an empty
        // code and text.
        this.addSystemAlarm(exception.getSystemMessage());
    }

    
    private void saveSystemAlarm(SystemMessage message) {

       int severity = 2;
       this.saveAlarmForSystemMessage(message, severity);
    }

    private void saveWarningSystemAlarm(SystemMessage message) {
       
       int severity = 1;
       this.saveAlarmForSystemMessage(message, severity);

   }



    @Override
    @Transactional(readOnly = false, propagation = Propagation.REQUIRES_NEW)
    public void addEndofDayAlarm(SystemMessage message) throws UnableToAddBSException
    {
        int alarmType = 3;
        int severity = 2;

        // display text
        Date createdDate = new Date();
        
        // Unlike the system-alarm path, a null message is not handled here.
        TranslatorFactory.getInstance().getTranslator().translate(this, message);
        
        String displayText = message.getLocalizedText();
        String displayCode = message.getMessageCode().toString();
        
        String sourceId = TranslatorFactory.getInstance().getTranslator().getText(TRANSLATOR_CONTEXT, "EndOfDay");
        
        Alarm alarm = new Alarm(alarmType, severity, displayCode, createdDate, sourceId, displayText);
        
        recordAlarm(alarm);
    }



    @Override
    @Transactional(readOnly = false, propagation = Propagation.REQUIRES_NEW)
    public void addEndofDayAlarm(SystemException exception) throws UnableToAddBSException
    {
       SystemMessage sysMessage = exception.getSystemMessage();
       // The call goes through this, not the Spring proxy, so it runs in the transaction already
       // started for this method.
       this.addEndofDayAlarm(sysMessage);
    }

    
    @Override
    @Transactional(readOnly = false, propagation = Propagation.REQUIRES_NEW)
    public boolean addBackupRestoreAlarm(BackupRestoreAlarmReasonEnum reason, SystemMessage additionalInformation, String sourceId)
            throws RenDSInternalException
    {
        int alarmType = 3;
        int severity = 2;

        // display text
        Date createdDate = new Date();

        // The reason code becomes the display code. Any additional information is appended to the
        // reason text after a newline.
        String displayCode = reason.getCode();
        String displayText = reason.toString();


        if (additionalInformation != null)
        {
            TranslatorFactory.getInstance().getTranslator().translate(additionalInformation, "", additionalInformation);
            displayText = displayText + "\n" + additionalInformation.getLocalizedText();
        }

        Alarm alarm = new Alarm(alarmType, severity, displayCode, createdDate, sourceId, displayText);

        // Insert alarm into the database
        recordAlarm(alarm);

        // return true if successful
        return (alarm != null);

    }
    
    /**
     * Retrieves all the Alarms
     * @return list of all alarms found
     */
	@Override
    @SuppressWarnings("unchecked")
    public List<Alarm> getAllAlarms()
    {
        List results = alarmDA.getAll();
        logger.debug("getAllAlarms ", "Found " +results.size() + " alarms");
        return results;
    }
	
	
    /**
     * Retrieves all the Alarms of the specified types
     * @param types the alarm types to be found
     * @return list of all alarms found
     */
	@Override
    @SuppressWarnings("unchecked")
    public List<Alarm> getAllAlarms(int[] types)
    {
        List results = alarmDA.getAlarmsByTypes( types );
        logger.debug("getAllAlarms ", "Found " +results.size() + " alarms");
        return results;
    }
    
	
	

    /**
     *  Retrieves all the Alarms for the specified types that have NOT been acknowledged
     * 
     * @param alarm types to be searched for
     * @return list of unacknowledged alarms
     */
	@Override
    @SuppressWarnings("unchecked")
    public List<Alarm> getUnacknowledgedAlarms(int[] types)
    {
        String typeStr = "";
        for (int i : types)
        {
            typeStr = typeStr + i + ",";
        }
        // types must hold at least one entry; with none, substring(0, -1) throws. The string is
        // built only for the log line.
        typeStr = typeStr.substring(0, typeStr.length() - 1);
        

        // The query takes the array itself, not the joined string.
        List results = alarmDA.getUnacknowledAlarmsByType(types); 

        logger.debug("getUnacknowledgedAlarms ", "Found " + results.size() + " unacknowledged alarms of type(s): " + typeStr);

        return results;
    }

    

    /**
     * Acknowledge all the alarms specified in alarmIds
     * @param alarmIds list of alarm id's to be acknowledged
     */
	@Override
    public void acknowledgeAlarms(List<Long> alarmIds)
    {
        int count = alarmIds.size();
        logger.debug("acknowledgeAlarms ", " total alarms to be set : " + count);
        
        // usernameStrategy must be set through its setter before this is called. The same user id
        // is stamped on every alarm in the list.
        String userId = usernameStrategy.getUserId();

        //
        // Acknowledge each of the alarms specified
        //
        for (Long id : alarmIds)
        {
            // Unknown ids are logged and skipped, and the rest of the list is still processed.
            Alarm alarm = alarmDA.getById(id);
            if (alarm != null)
            {
                alarm.setAcknowledged( true );
                alarm.setAcknowledgedBy(userId);
                // Each alarm gets its own timestamp, taken while the loop runs.
                alarm.setDateAcknowledged( new Date() );
                    
                logger.debug("acknowledgeAlarms", "Acknowledged alarm id: " + id);
            }
            else
            {
                logger.warning("Unable to find alarm for id: " + id);
            }
        } // End alarm loop

        // Tell the alarm notifier the state changed
        alarmDA.flush();
        
        // The flush above must precede this query so that acknowledgements just set are already
        // excluded from the pending status.
        IAlarmMsg[] alarmMsgs = getPendingStatus();
        alarmNotifier.alarmStateChanged(alarmMsgs);

        // The FMLA alarm state is cleared only when no unacknowledged alarm of types 1, 3 or 0 is
        // left.
        if(alarmMsgs.length == 0) {
            // Reset the FmlaUploadMessageAlarm if all alarms are removed,
            notifyFmla(false);
        }
        
            
    }
    
    
    /**
     * WorkerBee is "cleaning house"
     */
	@Override
    public void endOfDayProcessing(DataWorkspaceEnum workspace) throws UpdateBSException
    {
        logger.info("endOfDayProcessing", "Processing the " + workspace + " workspace");
        
        // ACTIVE is purged, INACTIVE is left alone, and any other value throws. A null workspace
        // throws NullPointerException at this equals.
        if (workspace.equals(DataWorkspaceEnum.ACTIVE))
        {
            // The count is narrowed to int before it is compared with the configured limit.
            int numberOfAlarms = (int)alarmDA.countAlarms();
            int maximumNumberOfAlarmsToRetain = getAlarmCount();
            
            // the number of alarms to purge - start with the assumption there aren't too many alarms
            int numberOfAlarmsToPurge = 0;

            // If there are more alarms than we are allowed to keep, then delete the extra
            if (numberOfAlarms > maximumNumberOfAlarmsToRetain)
            {
                // Update the number of alarms to purge because there are too many alarms
                numberOfAlarmsToPurge = numberOfAlarms - maximumNumberOfAlarmsToRetain;
            }
            
            int maximumNumberOfDaysToRetainAlarms = getAlarmAge();
            Date agingCutoffDate = getAgingCutoffDate(maximumNumberOfDaysToRetainAlarms);

            // Purging is count-based first, then age-based, over alarms ordered oldest first. With
            // 120 alarms and a limit of 100, the 20 oldest are deleted whatever their age; after
            // that, deletion continues only while alarms are older than the cutoff.
            List<Alarm> alarmsEligibleForPurging = alarmDA.getAlarmsOrderedByCreateDate();
            
            // Delete the oldest alarms - the alarms come ordered by date created (oldest-> newest)
            for (Alarm alarm : alarmsEligibleForPurging)
            {
                // While the count excess remains, alarms are deleted without checking their age,
                // so very recent alarms can go if the limit is small.
                if (numberOfAlarmsToPurge > 0)
                {
                    // delete the alarm
                    alarmDA.delete(alarm);
                    numberOfAlarmsToPurge--;
                }
                else
                {
                    // If the number to purge is 0, then we we will get here
                    // This loop only deletes the alarms older than the cutoff date

                    if (alarm.getDateCreated().before(agingCutoffDate))
                    {
                        // Alarms arrive oldest first, so the first one at or after the cutoff ends
                        // the loop; none after it can be older.
                        alarmDA.delete(alarm);
                    }
                    else
                    {
                        // since the alarms are coming in date created ascending order,
                        // if this alarm has not been created before the aging cutoff date,
                        // then we are done. The rest of the alarms won't meet this criteria
                        break;
                    }
                }
            }
        }
        else if (!workspace.equals(DataWorkspaceEnum.INACTIVE))
        {
            // throw an exception since we aren't processing a workspace we understand
            throw new UpdateBSException("Workspace value: " + workspace, new SystemMessage(CommonSystemMessageCode.INTERNAL_ERROR));
        }
        else
        {
            // Return and do nothing since the inactive history doesn't need refreshed.
            // The maintenance above is just for the active history. 
        }
            
    }

    /**
     * 
     * Get the oldest date that we want to keep.  This is a calendar calculation based on the maximumNumberOfDaysToRetainAlarms.
     * @param maximumNumberOfDaysToRetainAlarms
     *          The number of days to retain alarms.
     * @return
     *          The oldest date that we want to keep.  
     */
    protected Date getAgingCutoffDate(int maximumNumberOfDaysToRetainAlarms)
    {
        // The cutoff keeps the current time of day. With an age of 30 it falls 30 calendar days
        // back at the same clock time. An age of 0 puts the cutoff at now, so every older alarm is
        // purged.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, - maximumNumberOfDaysToRetainAlarms);
        Date agingCutoffDate = calendar.getTime();
        return agingCutoffDate;
    }

    /**
     * Returns the number of the alarms to display on the active alarms history.
     * @return the number of the alarms to retain
     */
    public int getAlarmCount()
    {
        // Read from the configuration on every call, so a change takes effect at the next
        // end-of-day run.
        return generalConfigurationDA.getSingleInstance().getAlarmCount();
    }

    /**
     * Sets the number of the alarms to display on the active alarms history.
     * @param alarmCount the number of the alarms to retain
     */
    public void setAlarmCount(int alarmCount)
    {
        generalConfigurationDA.getSingleInstance().setAlarmCount(alarmCount);
    }

    /**
     * Returns the number of days to display on the active alarms history.
     * @return the number of days to retain active alarms.
     */
    public int getAlarmAge()
    {
        return generalConfigurationDA.getSingleInstance().getAlarmAge();
    }

    /**
     * Sets the number of days to display on the active alarms history.
     * @param alarmAge the number of days to retain active alarms.
     */
    public void setAlarmAge(int alarmAge)
    {
        generalConfigurationDA.getSingleInstance().setAlarmAge(alarmAge);
    }

    /**
     * Get all the BCI alarms
     * @return the BCI alarms
     */
	@Override
    @SuppressWarnings("unchecked")
    public List<Alarm> getBciLinkAlarms()
    {
        // The literal "BCI" is passed to the data access query as given.
        return alarmDA.getAlarmsBySourceBci("BCI");
    }

    @Override
    public long countUnacknowledgedAlarms() {
       return this.alarmDA.countUnacknowledgedAlarms();
    }


    /**
     * This will return a flag to indicate if the cutoff date/time for the latest alarm has passed, is it time to
     * create a new alarm
     * 
     * @return boolean true indicating cutoff date/time is past.
     */
	private boolean isMirthAlarmCutOffTimeExceeded(Date now)
    {

        // Defaults to true, so the first Mirth alarm is always stored, and so is any alarm whose
        // latest predecessor has no created date.
        boolean isCutOffExceeded = true;
        
        // get most latest external communication alarms from DB
        Alarm alarm = alarmDA.getLatestExternalCommAlarmBySource(BciAlarmSourceEnum.MIRTH);
        // The comparison uses the date passed in, which is the new alarm's created date, not the
        // system clock.
        if (alarm != null && alarm.getDateCreated() != null)
        {
            // read the cut off period (in minutes) from the system properties, add it to the date created

            String minutes = System.getProperty("REN.mirth.alarm.cut.off.minutes", "30");
            // The property is read on every call, in minutes, defaulting to 30. A non-numeric
            // value throws NumberFormatException. If the last Mirth alarm was created at 10:00, a
            // new one is kept only when its created date is after 10:30; exactly 10:30 is
            // suppressed.
            long cufOffMillis = TimeUnit.MILLISECONDS.convert(Long.parseLong(minutes), TimeUnit.MINUTES);

            long cutoffDateMillis = alarm.getDateCreated().getTime() + cufOffMillis;
            Date newAlarmDate = new Date(cutoffDateMillis);
            // is time now after the cutoff time?
            if (now.after(newAlarmDate))
            {
                // return true indicating the cutoff is passed
                isCutOffExceeded = true;
            }
            else
            {
                // return false indicating the cutoff is not passed
                isCutOffExceeded = false;
            }

        }

        return isCutOffExceeded;
    }
    
    /**
     * Set the general configuration data access object.
     * @param generalConfigurationDA general configuration data access object.
     */
    public void setGeneralConfigurationDA(GeneralConfigurationDA generalConfigurationDA)
    {
        this.generalConfigurationDA = generalConfigurationDA;
    }
    
    
    
    /**
     * Getter for alarmDA - Non-javadoc, for unit test
     * 
     * @return
     */
    public AlarmDA getAlarmDA() {
        return alarmDA;
    }


    /**
     * Setter for alarmDA - Non-javadoc, for unit test
     * 
     * @param alarmDA
     */
    public void setAlarmDA(AlarmDA alarmDA) {
        this.alarmDA = alarmDA;
    }


    /**
     * Getter for instrumentDA - Non-javadoc, for unit test
     * 
     * @return
     */
    public InstrumentDA getInstrumentDA() {
        return instrumentDA;
    }


    /**
     * Setter for instrumentDA - Non-javadoc, for unit test
     * 
     * @param instrumentDA
     */
    public void setInstrumentDA(InstrumentDA instrumentDA) {
        this.instrumentDA = instrumentDA;
    }



    /**
     * NEVER propagation: Spring throws if this is called while a transaction is active.
     */
    @Override
    @Transactional(propagation=Propagation.NEVER)
    public AlarmNotification getMessage (AlarmNotification previousNotification)  {
        return alarmNotifier.getMessage(previousNotification);
    }


    @Override
    public IAlarmMsg[] getPendingStatus()
    {
        // Only these three types feed the pending status sent to the notifier and the FMLA
        // decisions.
        int [] types = {1, 3, 0};
        List <Alarm>  alarms = getUnacknowledgedAlarms(types);
        return sort(alarms);
    }


    @Override
    public void notifyObsoleteThreads( )
    {
        alarmNotifier.resetAllLongPollThreads();
    }
    
    /**
     * Sorts the messages from the alarm DB, returning for each alarm type the most severe alarm (INFO, WARNING, ERROR)
     * 
     * @param messages messages for all alarms
     * @return list of the most severe alarms for each alarm type.
     */
    private IAlarmMsg[] sort (List<Alarm> messages) {
        
        
        // Theoretically there should be never more than three alarms.
        // Use HashMap for safety
        HashMap<Integer,    AlarmMsgValueObject>    map = new HashMap <Integer, AlarmMsgValueObject> ();
    
        for (Alarm alarm : messages)  {
            map = addAlarmMsg (map, alarm);
        }

        logger.debug("sort", "Original messages has : " +messages.size() + "   Pending Alarm status has " + map.size() + " of pending objects");
        Collection<AlarmMsgValueObject> values = map.values();
    
        // The order of the array follows HashMap iteration, not alarm type or severity.
        return  values.toArray(new AlarmMsgValueObject[values.size()]);
    }
    

    /**
     * Keeps one entry per alarm type, holding the highest severity seen. A lower or equal severity
     * leaves the entry unchanged. Type 3 alarms with severities 1, 2, 1 give a single entry with
     * 2.
     */
    private HashMap<Integer,    AlarmMsgValueObject>  addAlarmMsg (HashMap<Integer,    AlarmMsgValueObject>  map, Alarm alarm) {
        int type =  alarm.getType();
        
        Integer key = (type);
        if (map.containsKey(key)) {
            AlarmMsgValueObject obj = map.get (key);
            if ( alarm.getSeverity() >  obj.getAlarmStatus() ) {
                map.put (key,  new AlarmMsgValueObject (alarm.getType(), alarm.getSeverity() ) );
                logger.debug("addAlarmMsg", "for type : " + type + " replaced severity : " + alarm.getSeverity());
            }                   
        }
        else {
            map.put (key,  new AlarmMsgValueObject (alarm.getType(), alarm.getSeverity() ) );
            logger.debug("addAlarmMsg", "added type : " + type +"  severity : " + alarm.getSeverity() );
        }
        
        return map;
       
    }


    /**
     * Inserts a new alarm into the database
     * @param alarm the alarm to be inserted
     */
    private void recordAlarm(Alarm alarm)
    {
        alarmDA.save(alarm);
        
        // The flush comes before the pending query, so the alarm just saved is counted in the
        // status sent to the notifier.
        alarmDA.flush();
        // Tell the alarm notifier the state changed
        IAlarmMsg[] alarmMsgs = getPendingStatus();
        alarmNotifier.alarmStateChanged(alarmMsgs);
        
        // error alarms with pending alarms are forwarded to the FMLA
        if(alarm.getSeverity() == 2) {
            if(alarmMsgs.length > 0){
                notifyFmla(true);
            }
        }
    }
    
    /**
     * The alarm state is forwarded only when the external communication option is OPTION_MYLA;
     * otherwise nothing is sent.
     */
    private void notifyFmla(boolean alarmState) {
        final ExtCommunicationOptionEnum extCommunicationOptionEnum = generalConfigurationDA.getSingleInstance().getExtCommunicationOption();
        if(extCommunicationOptionEnum.equals(ExtCommunicationOptionEnum.OPTION_MYLA))
            getFmlaItUploadMessageManagerBS().sendAlarmState(alarmState);    
    }


    @Override
    public boolean hasDOUDeliveryAlarms() {
        return alarmDA.hasDOUDeliveryAlarms();
    }


    
    private FmlaItUploadMessageManagerBS getFmlaItUploadMessageManagerBS() 
    {
        // Looked up once on first use, then cached in the field.
        if(fmlaItUploadMessageManagerBS == null)
        {
            fmlaItUploadMessageManagerBS = BSLookupUtil.getFmlaItUploadMessageManagerBS();
        }
        return fmlaItUploadMessageManagerBS;
    }


	public void setUsernameStrategy( UsernameStrategy usernameStrategy )
	{
		this.usernameStrategy = usernameStrategy;
	}


   /**
    * Supplies the translated "System" and "EndOfDay" source labels stored on core alarms.
    */
   static final ManualResourceContext TRANSLATOR_CONTEXT = new ManualResourceContext("report.AlarmHistoryReportRenderer",
         "AlarmHistoryReportRenderer.renderer");
   
   
   /* (non-Javadoc)
    * @see com.melvetor.ren.bs.alarm.AlarmBS#convertAlarm(com.melvetor.ren.domain.instrument.Alarm, com.melvetor.common.message.SystemMessage)
    */
   @Override
   public AlarmData convertAlarm(Alarm alarm, SystemMessage systemMessage) {
      
      IDHandle alarmHandle = new IDHandle(alarm.getId());
      int severity = alarm.getSeverity();
      int type = alarm.getType();
      Date dateCreated = alarm.getDateCreated();
      
      String defaultText = alarm.getDefaultText();
      
      // Source depends on the alarm type
      // for hardware alarm get the name from the instrument
      String sourceName = "";
      // The source field is chosen by type: 0 instrument name, 3 core source, 1 BCI source. Any
      // other type gives an empty source.
      if(type == 0) {
         Instrument instrument = alarm.getSourceInstrument();
         sourceName = (instrument==null) ? "" : instrument.getName();
      }
      // for system alarm just get the system
      else if (type == 3) {
         sourceName = alarm.getSourceCore();
      }
      // for bci alarms get the different source systems/identifiers
      else if (type == 1) {
        sourceName = alarm.getSourceBCI();
     }
      
      Date dateAcknowledged = alarm.getDateAcknowledged(); 
      String acknowledgedBy = alarm.getAcknowledgedBy();
      
      return new AlarmData(alarmHandle, severity, type, dateCreated, 
                           systemMessage, defaultText, sourceName, dateAcknowledged,  acknowledgedBy);
   }




	@Override
    public void addWrongOfflineTestsAlarm(List<OfflineAssayResult> offResults){
		  // An empty list records no alarm.
		  if(!offResults.isEmpty()){
			  // The accession number and card name come from the first result only.
			  Assay assay = offResults.get(0).getAssay();
			  Isolate isolate = assay == null ? null : assay.getIsolate();
			  String accNum = isolate == null ? "N/A" : isolate.getAccessionNumber();
			  String cardName = assay == null ? "N/A" : assay.getCardDefinition().getCardName();
			  
			  StringBuffer buff = new StringBuffer();
			  for (OfflineAssayResult offResult : offResults) {
				  // Names are joined with ", ", so A, B and C give "A, B, C".
				  if(!buff.toString().isEmpty()) buff.append(", ");
				  buff.append(offResult.getName());
			  }
			  
			  SystemMessage msg = new SystemMessage(RenSystemMessageCode.WRONG_OFFLINE_TESTS_FOR_CARD_ALARM,
					  new Serializable[] {
					     buff.toString()
					    ,cardName
					    ,accNum
			  });
			  
			  // Recorded as a system alarm with severity 2 and alarm type 3.
			  addSystemAlarm(msg);
		  }
	  }


}

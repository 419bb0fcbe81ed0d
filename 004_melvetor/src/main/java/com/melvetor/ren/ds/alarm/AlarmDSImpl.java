/*
 * Implements AlarmDS as a transactional facade over the alarm, BCI configuration, general
 * configuration and reporting business services. The services are injected through setters, and
 * the constructor eagerly builds an AlarmCodeConversionFactory so that alarm lists can attach a
 * resolved SystemMessage to each alarm. Most methods delegate one call and rethrow
 * RuntimeException, or any Throwable for the add methods, as RenDSInternalException after logging
 * where the code logs. Report methods open a named reporting session, run an AlarmReportQuery
 * built from the caller's filter, and wrap the extraction results for rendering.
 */
package com.melvetor.ren.ds.alarm;

import com.melvetor.common.exception.ReadDSException;
import com.melvetor.common.message.CommonSystemMessageCode;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.common.reporting.bs.ReportingBS;
import com.melvetor.common.reporting.extractor.ExtractionResults;
import com.melvetor.common.reporting.renderer.DefaultRendererParams;
import com.melvetor.common.reporting.renderer.RendererParams;
import com.melvetor.common.reporting.session.ReportingSession;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.bs.RenBaseBS;
import com.melvetor.ren.bs.alarm.AlarmBS;
import com.melvetor.ren.bs.bci.BciConfigBS;
import com.melvetor.ren.bs.config.GeneralConfigBS;
import com.melvetor.ren.bs.exception.UnableToAddBSException;
import com.melvetor.ren.common.enums.ExtCommunicationOptionEnum;
import com.melvetor.ren.common.enums.bci.BciAlarmSourceEnum;
import com.melvetor.ren.common.enums.externalization.backup.BackupRestoreAlarmReasonEnum;
import com.melvetor.ren.common.exceptions.RenDSInternalException;
import com.melvetor.ren.common.value.alarm.AlarmNotification;
import com.melvetor.ren.common.value.alarm.IAlarmMsg;
import com.melvetor.ren.domain.instrument.Alarm;
import com.melvetor.ren.reporting.extractor.query.AlarmReportQuery;
import com.melvetor.ren.reporting.value.AlarmData;
import com.melvetor.ren.share.message.RenSystemMessageCode;
import com.melvetor.ren.share.primitives.AppException;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Every method joins or starts a read-write transaction by default; read methods below override
 * this with readOnly = true, and getMessage overrides it with NEVER.
 */
@Transactional(readOnly = false, propagation = Propagation.REQUIRED)
public class AlarmDSImpl extends RenBaseBS implements AlarmDS
{
	private static final CommonLogger logger = new CommonLogger(AlarmDSImpl.class);

    /**
     * Built once per instance in the constructor, so the XML table is parsed for each AlarmDSImpl
     * created and never reloaded afterwards.
     */
    protected AlarmCodeConversionFactory factory;

    /**
     * The four service fields stay null until their setters run, so all four must be injected
     * before use; an unset service causes a NullPointerException, which most methods rethrow as
     * RenDSInternalException.
     */
    private AlarmBS alarmBS;
	
    private BciConfigBS bciConfigBS;
    
    private GeneralConfigBS generalConfigBS;

    private ReportingBS reportingBS;
    
    public AlarmDSImpl() throws AlarmCodeConversionFactory.UnableToLoadAlarmCodesException
    {
        try
        {
            // Any AppException from loading, including an UnableToLoadAlarmCodesException, is
            // wrapped again so the constructor declares a single exception type.
            factory = new AlarmCodeConversionFactory();
        } catch (AppException ex)
        {
            throw new AlarmCodeConversionFactory.UnableToLoadAlarmCodesException("AlarmDSImpl", "loadAlarmCodes",
                    "Error loading XML message defintions", ex);
        }
    }

	@Override
    @Transactional(readOnly = true)
	public AlarmData[] getAllAlarms() throws ReadDSException, RenDSInternalException  {
		try {
			// The same pattern repeats in the methods below: only RuntimeException is caught and
			// rethrown as RenDSInternalException, without logging.
			List<Alarm> alarms = alarmBS.getAllAlarms();
			return convertAlarms(alarms);
		} catch (RuntimeException e) {
			throw new RenDSInternalException(e);
		}
	}

	/**
	 * Converts the alarms to alarm data, resolving each display code to its system message.
	 */
	private AlarmData[] convertAlarms(List<Alarm> alarms) {
		// The array is sized from the list and filled in list order, so an empty list gives an
		// empty array. For example, three alarms give indexes 0, 1 and 2.
		AlarmData[] alarmDatas = new AlarmData[alarms.size()];
		int alarmDatasIndex = 0;
		for(Alarm alarm : alarms){
			// An unknown or differently cased display code still resolves, either
			// case-insensitively or to an ALARM_CODE_DOESNT_EXIST message, so one alarm never
			// stops the conversion.
			SystemMessage systemMessage = factory.get(alarm.getDisplayCode());
			alarmDatas[alarmDatasIndex] = alarmBS.convertAlarm(alarm, systemMessage);
			alarmDatasIndex++;
		}
		return alarmDatas;
	}

	@Override
    @Transactional(readOnly = true)
	public AlarmData[] getAllAlarms(int[] acknowledgedFilter) throws RenDSInternalException  {
		try {
			List<Alarm> alarms = alarmBS.getAllAlarms(acknowledgedFilter);
			return convertAlarms(alarms);
		} catch (RuntimeException e) {
			throw new RenDSInternalException(e);
		}
	}

	@Override
	@Transactional(readOnly = true)
	public AlarmData[] getUnacknowledgedAlarms(int[] sourceCodes)
			throws ReadDSException, RenDSInternalException {
		try {
			List<Alarm> unAcknowledgedAlarms = alarmBS.getUnacknowledgedAlarms(sourceCodes);
			return convertAlarms(unAcknowledgedAlarms);
		} catch (RuntimeException e) {
			throw new RenDSInternalException(e);
		}
	}

    @Override
    public long countUnacknowledgedAlarms() {
       // Unlike its neighbours there is no try block here, so a runtime failure reaches the caller
       // unwrapped.
       return alarmBS.countUnacknowledgedAlarms();
    }   

	@Override
	public void acknowledgeAlarms(List<Long> notAckIds)
			throws RenDSInternalException {
		try {
			alarmBS.acknowledgeAlarms(notAckIds);
		} catch (RuntimeException e) {
			throw new RenDSInternalException(e);
		}
	}

	@Override
	@Transactional(readOnly = true)
	public IAlarmMsg[] getPendingStatus()  throws ReadDSException, RenDSInternalException{
		try {
			return alarmBS.getPendingStatus();
		} catch (RuntimeException e) {
			throw new RenDSInternalException(e);
		}
	}

	@Override
	public boolean addBackupRestoreAlarm(BackupRestoreAlarmReasonEnum reason,
			SystemMessage additionalInformation, String sourcePath)
			throws RenDSInternalException {
		try {
			return alarmBS.addBackupRestoreAlarm(reason, additionalInformation, sourcePath);
		} catch (RuntimeException e) {
			throw new RenDSInternalException(e);
		}
	}

	@Override
	public void addSystemAlarm(SystemMessage msg)
			throws RenDSInternalException {
		try {
			alarmBS.addSystemAlarm(msg);
		} catch (RuntimeException re) {
			throw new RenDSInternalException(re);
		}		
	}


    /*
     * (non-Javadoc)
     * 
     * @see com.melvetor.ren.ds.alarm.AlarmDS#createAlarmHistoryReport(int[])
     */
    @Override
    @Transactional(readOnly = true)
	public RendererParams createAlarmHistoryReport(int[] alarmFilter) throws ReadDSException, RenDSInternalException {
        try
        {
            // The session name selects the history report, while createAlarmReport uses
            // "AlarmReport"; both query with an AlarmReportQuery built from the caller's int
            // array.
            ReportingSession rptSession = reportingBS.getSession("AlarmHistoryReport");
            AlarmReportQuery reportQuery = new AlarmReportQuery(alarmFilter);
            ExtractionResults extractResults = rptSession.getReportData(reportQuery);

            RendererParams params = new DefaultRendererParams (extractResults);

            return params;
        }
		catch(RuntimeException ruex){
			logger.fatal("ds createAlarmHistoryReport", "Error retrieving alarm history information: ",ruex);
			throw new RenDSInternalException(ruex);
		}
		catch (Exception ex)
        {
        	logger.fatal("createAlarmHistoryReportReport", "Error retrieving alarm history information ", ex);
            // Checked failures carry CommonSystemMessageCode.INTERNAL_ERROR, whereas
            // createAlarmReport uses RenSystemMessageCode.ALARM_RETRIEVAL_FAILURE.
            throw new ReadDSException("Error retrieving alarm history information ",  
            		new SystemMessage( CommonSystemMessageCode.INTERNAL_ERROR), ex);
        }
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.melvetor.ren.ds.alarm.AlarmDS#createAlarmReport(int[]) 
     */
    @Override
    @Transactional(readOnly = true)
	public RendererParams createAlarmReport(int[] sourceCodesFilter) throws ReadDSException, RenDSInternalException {
        try
        {
            ReportingSession rptSession = reportingBS.getSession("AlarmReport");
            AlarmReportQuery reportQuery = new AlarmReportQuery(sourceCodesFilter);
            ExtractionResults extractResults = rptSession.getReportData(reportQuery); 

            RendererParams params = new DefaultRendererParams (extractResults);

            return params;
        }
        catch (RuntimeException ruex){
        	logger.fatal("ds createAlarmReport", "Error retrieving alarm information: ",ruex);
			throw new RenDSInternalException(ruex);
		}        
        catch (Exception ex)
        {
        	logger.fatal("createAlarmReport", "Error retrieving alarm information ", ex);
            throw new ReadDSException("Error retrieving alarm information ",  
            		new SystemMessage( RenSystemMessageCode.ALARM_RETRIEVAL_FAILURE), ex);
        }
    }

	@Override
	public void addAlarm(int severity, String sourceID, String displayText)
			throws ReadDSException {
		try {
			// Only UnableToAddBSException is caught here, and it is reported with
			// ALARM_RETRIEVAL_FAILURE as a ReadDSException.
			alarmBS.addAlarm(severity,sourceID,displayText);
		} catch (UnableToAddBSException e) {
            throw new ReadDSException("Error retrieving alarm information ",  
            		new SystemMessage( RenSystemMessageCode.ALARM_RETRIEVAL_FAILURE), e);
		}
	}

	/**
	 * Add the specified BCI site alarm to the local alarm history.
	 */
	@Override
	public void addBCIAlarm(Date createdDate, String displayText, String displayCode, int severity, BciAlarmSourceEnum sourceId) throws RenDSInternalException 
	{
		try
		{
			alarmBS.addBCIAlarm(createdDate, displayText, displayCode, severity, sourceId);
		}
		catch (Throwable t)
		{
			logger.fatal("ds addBCIAlarm", "Error adding BCI information: ", t);
			throw new RenDSInternalException(t);
		}
	}


	
	@Override
	public void addMirthAlarm(Date createdDate, SystemMessage sysMessage, int severity, BciAlarmSourceEnum sourceId)
			throws RenDSInternalException {
		try
		{
			alarmBS.addMirthAlarm(createdDate, sysMessage, severity, sourceId);
		}
		catch (Throwable t)
		{
			logger.fatal("ds addBCIAlarm", "Error adding BCI information: ", t);
			throw new RenDSInternalException(t);
		}
		
	}

	/**
	 * Add the specified FMLA-IT alarm to the local alarm history.
	 */
	@Override
	public void addFmlaItAlarm(SystemMessage sysMessage, int severity) throws RenDSInternalException 
	{
		try
		{
			alarmBS.addFmlaItAlarm(sysMessage, severity);
		}
		catch (Throwable t)
		{
			logger.fatal("addFmlaItAlarm", "Error adding FMLA-IT alarm: ", t);
			throw new RenDSInternalException(t);
		}
	}

	/**
	 * Add the specified HLS alarm to the local alarm history.
	 */
	@Override
	public void addHlsAlarm(SystemMessage sysMessage, int severity) throws RenDSInternalException 
	{
		try
		{
			alarmBS.addHlsAlarm(sysMessage, severity);
		}
		catch (Throwable t)
		{
			logger.fatal("addHlsAlarm", "Error adding HL7 alarm: ", t);
			throw new RenDSInternalException(t);
		}
	}

	/**
	 * Add the end of day alarm to the local alarm history
	 */
	@Override
	public void addEndofDayAlarm(int elapsedDays) throws RenDSInternalException 
	{
		try
		{
		    // elapsedDays becomes the message's single argument; for example, 3 gives
		    // Serializable[]{3}.
		    SystemMessage message = new SystemMessage(RenSystemMessageCode.ARCHIVE_INTERVAL_EXCEEDED,
		            new Serializable[]{Integer.valueOf(elapsedDays)});
		    alarmBS.addEndofDayAlarm(message);
		}
		catch (Throwable t)
		{
			logger.fatal("ds addEndofDayAlarm", "Error adding End of Day alarm: ", t);
			throw new RenDSInternalException(t);
		}
	}
    
    /**
     * Return a flag indicating if BCI Net is enabled or not
     */
	@Override
	@Transactional(readOnly = true)
    public boolean isBciNetEnabled() throws RenDSInternalException 
    {
        try
        {
            return bciConfigBS.getBciNetConfiguration().isBciNetEnabled();
        }
        catch (Throwable t)
        {
            logger.fatal("ds isBciNetEnabled", "Error retrieving BCI Net status", t);
            throw new RenDSInternalException(t);
        }
    }
    
    /**
     * Return a flag indicating FMLA-IT is enabled or not
     */
	@Override
	@Transactional(readOnly = true)
    public boolean isFMLAITEnabled() throws RenDSInternalException 
    { 
        try
        {
            // A null option makes equals throw NullPointerException, which the catch below wraps;
            // only OPTION_MYLA yields true.
            ExtCommunicationOptionEnum extCommunicationOpt = generalConfigBS.getGeneralConfiguration().getExtCommunicationOption();
            if (extCommunicationOpt.equals(ExtCommunicationOptionEnum.OPTION_MYLA))
            {
                return true;
            }
            else
            {
                return false;
            }
        }
        catch (Throwable t)
        {
            logger.fatal("ds isFMLAITEnabled", "Error retrieving FMLA-IT status", t);
            throw new RenDSInternalException(t);
        }
    }

	/**
	 * @param reportingBS the reportingBS to set
	 */
	public void setReportingBS(ReportingBS reportingBS) {
		this.reportingBS = reportingBS;
	}

	/**
	 * @param alarmBS the alarmBS to set
	 */
	public void setAlarmBS(AlarmBS alarmBS) {
		this.alarmBS = alarmBS;
	}

	/**
	 * @param bciConfigBS the bciConfigBS to set
	 */
	public void setBciConfigBS(BciConfigBS bciConfigBS) {
		this.bciConfigBS = bciConfigBS;
	}

	/**
	 * @param generalConfigBS the generalConfigBS to set
	 */
	public void setGeneralConfigBS(GeneralConfigBS generalConfigBS) {
		this.generalConfigBS = generalConfigBS;
	}

	
	/* (non-Javadoc)
	 * @see com.melvetor.ren.ds.alarm.AlarmDS#getMessage(com.melvetor.ren.common.value.alarm.AlarmNotification)
	 */
	@Override
	@Transactional(propagation=Propagation.NEVER)
	public AlarmNotification getMessage(AlarmNotification previousNotification) {
		return alarmBS.getMessage(previousNotification);
	}

	/* (non-Javadoc)
	 * @see com.melvetor.ren.ds.alarm.AlarmDS#hasDOUDeliveryAlarms()
	 */
	@Override
    @Transactional(readOnly = true)
	public boolean hasDOUDeliveryAlarms() {
		return alarmBS.hasDOUDeliveryAlarms();
	}

    /*
     * (non-Javadoc)
     * 
     * @see com.melvetor.ren.ds.alarm.AlarmDS#addEndOfDayLateAlarm()
     */
	@Override
	public void addEndOfDayLateAlarm() throws RenDSInternalException {
		try
        {
            // Goes through the same alarmBS.addEndofDayAlarm path as the interval alarm, but the
            // EOD_LATE message has no arguments.
            SystemMessage message = new SystemMessage(RenSystemMessageCode.EOD_LATE);
            alarmBS.addEndofDayAlarm(message);
        }
        catch (Throwable t)
        {
            logger.fatal("ds addEndofDayAlarm", "Error adding End of Day alarm: ", t);
            throw new RenDSInternalException(t);
        }
	}
}

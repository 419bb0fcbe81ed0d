/*
 * Runs end-of-day cleanup of isolates. For the active workspace it deletes virtual isolates, hands
 * each active isolate past the configured removal date to ActiveEndOfDayProcessor, and clears
 * instruments on inactive isolates. When a system property enables it, it also deletes uncommitted
 * isolates older than a configured age. Inactive-workspace processing only logs, and any other
 * workspace throws UpdateBSException. A failure on one isolate raises an end-of-day alarm and is
 * logged, and the loop moves on to the next isolate.
 */
package com.melvetor.ren.bs.assay;

import com.melvetor.common.exception.BSException;
import com.melvetor.common.exception.UpdateBSException;
import com.melvetor.common.message.CommonSystemMessageCode;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.bs.alarm.AlarmBS;
import com.melvetor.ren.bs.config.GeneralConfigBS;
import com.melvetor.ren.bs.endofday.EndOfDayMaintenanceProcess;
import com.melvetor.ren.bs.exception.UnableToAddBSException;
import com.melvetor.ren.common.enums.DataWorkspaceEnum;
import com.melvetor.ren.domain.assay.AssayDA;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.hibernate.util.HibernateUtil;
import com.melvetor.ren.share.date.RenDateUtil;
import com.melvetor.ren.share.message.RenSystemMessageCode;

import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.lang.math.NumberUtils;

public class IsolateEODProcessor implements EndOfDayMaintenanceProcess
{
    /**
     * System property names read at run time; the numeric limits fall back to the defaults below
     * when a property is unset.
     */
    static final String SYS_PROP_MAX_ISOLATES  = "REN.config.maxIsolatesProcessForEOD";
    static final String SYS_PROP_DELETE_UNCOMMITTED_ISOLATES = "REN.config.deleteUncommittedIsolates";
    
    static final String SYS_PROP_UNCOMMITTED_ISOLATE_MAX_AGE = "REN.config.uncommittedIsolateAgeDays";
    private static final CommonLogger logger = new CommonLogger( IsolateEODProcessor.class );
    
    /**
     * Age in days used when the uncommitted-age property is missing or not a number.
     */
    private static final int DEFAULT_UNCOMMITTED_ISOLATE_MAX_AGE = 60;
    /**
     * Upper bound on active isolates fetched per run when the max-isolates property is not set.
     */
    static final int DEFAULT_MAX_ISOLATES = 2500;
 
    private ActiveEndOfDayProcessor activeEndOfDayProcessor;
    private IsolateBS isolateBS;
    private GeneralConfigBS generalConfigBS;
    private AlarmBS alarmBS;
    private AssayDA assayDA;
    
    /* (non-Javadoc)
     * @see com.melvetor.ren.bs.endofday.EndOfDayMaintenanceProcess#endOfDayProcessing(com.melvetor.ren.common.enums.DataWorkspaceEnum)
     */
    @Override
	public void endOfDayProcessing(DataWorkspaceEnum workspace) throws BSException
    {
        // The order is fixed: virtual isolates are deleted first, then active ones are processed,
        // then instruments are cleared, and uncommitted deletion runs last.
        if( workspace.equals( DataWorkspaceEnum.ACTIVE ) ){
            endOfDayHandleVirtualCandidates( activeEndOfDayProcessor );
            endOfDayHandleActiveCandidates( activeEndOfDayProcessor);
            assayDA.clearInstrumentOnInactiveIsolates();
            if (isArchiveUncommittedIsolates())
            	endOfDayHandleUncommittedCandidates();
        }else if( workspace.equals( DataWorkspaceEnum.INACTIVE ) ){
        	logger.info("End Of Day delegates InActive Isolate processing to the DeleteExcessInactiveIsolatesTask");
        }
        else{
            throw new UpdateBSException( "Workspace value: "+workspace, new SystemMessage(CommonSystemMessageCode.INTERNAL_ERROR)); 
        }
    }

    /**
     * BooleanUtils.toBoolean treats true, on and yes, in any case, as true; an unset property
     * gives false, so uncommitted deletion is off by default.
     */
    private boolean isArchiveUncommittedIsolates()
    {
    	String configValue = System.getProperty(SYS_PROP_DELETE_UNCOMMITTED_ISOLATES);
    	logger.fine("Deleting uncommitted isolates? " + configValue);
        return BooleanUtils.toBoolean(configValue);
    }

	protected void endOfDayHandleUncommittedCandidates()
	{
		// Each failing deletion raises an alarm and is logged with its stack trace, so one bad
		// isolate does not stop the rest.
		List< Isolate > isolates = getUncommittedIsolatesReadyForDeleting();
		logger.fine("Number of uncommitted isolates: " + isolates.size());
		for( Isolate isolate : isolates ){
			try {
				activeEndOfDayProcessor.deleteIsolate( isolate );
			} catch( BSException e ) {
				alarmIsolate(isolate);
				logger.info("endOfDayHandleUncommittedCandidates", "exception when deleting isolate: " + generateIsolateString(isolate) + ": " + getStackTraceString( e ));
			}
		}
	}

	/**
	 * The alarm message carries the isolate as id(accession); if the alarm cannot be added, that
	 * failure is only logged and end-of-day processing continues.
	 */
	private void alarmIsolate(Isolate isolate)
	{
		String[] params = { generateIsolateString( isolate ) };
		SystemMessage message = new SystemMessage( RenSystemMessageCode.EOD_FOUND_BROKEN_ISOLATES, (Serializable[])params );
		try {
			alarmBS.addEndofDayAlarm( message );
		} catch( UnableToAddBSException e ) {
			logger.fatal( "alarmIsolate", "Unable to add alarm." );
		}
	}

	private String generateIsolateString(Isolate isolate)
	{
		// For example, an isolate with id 42 and accession A7 is shown as 42(A7).
		return isolate.getId() + "(" + isolate.getAccessionNumber() + ")";
	}

	private List< Isolate > getUncommittedIsolatesReadyForDeleting()
	{
		int ageDays = getUncommittedMaxAge();
		logger.fine("Uncommitted age is " + ageDays);
		// The cut-off is computed from now and the configured age; isolates created before it are
		// returned.
		Date date = RenDateUtil.calculateIsolateRemovalDate(new Date(), ageDays);
		logger.fine( "Looking for isolates older than " + date);
		List< Isolate > isolates = isolateBS.getUncommittedIsolatesCreatedBefore( date );
		return isolates;
	}

	private int getUncommittedMaxAge()
	{
		String val = System.getProperty(SYS_PROP_UNCOMMITTED_ISOLATE_MAX_AGE);
		// NumberUtils.toInt returns the default for a null or unparsable value, so "abc" gives 60
		// and "30" gives 30.
		return NumberUtils.toInt(val, DEFAULT_UNCOMMITTED_ISOLATE_MAX_AGE);
	}

	/**
	 * Captures the full stack trace as text so it can be written into a single log message.
	 */
	private String getStackTraceString( Throwable throwable )
	{
		StringWriter stringWriter = new StringWriter();
		PrintWriter printWriter = new PrintWriter( stringWriter );
		throwable.printStackTrace( printWriter );
		return stringWriter.toString();
	}

    /**
     * Performs End Of Day processing on the active isolates older than the
     * configured removal date.
     * @param processor the processor that handles each isolate
     */
    public void endOfDayHandleActiveCandidates( ActiveEndOfDayProcessor processor )
    {
        Date isolateRemovalDate = calculateIsolateRemovalDate();
        // Integer.getInteger reads the system property and falls back to 2500 when it is unset or
        // not a valid integer.
        int maxResults = Integer.getInteger(SYS_PROP_MAX_ISOLATES, DEFAULT_MAX_ISOLATES);
        logger.fine("End Of Day processing using removal cutoff date of: " + isolateRemovalDate.toString() + " and max isolates of " + maxResults );
        
        // Only ids are fetched up front; each isolate is loaded separately inside the loop.
        Collection<Long> isolateIds = isolateBS.getActiveIsolatesForEndOfDayProcessing( isolateRemovalDate, maxResults );
        logger.fine("Number of isolates for End Of Day processing " + isolateIds.size() + " isolates");
        for (Long isolateId : isolateIds)
        {
            Isolate isolate = isolateBS.getIsolate( isolateId );
            logger.fine( "Performing End Of Day processing on isolate: " + isolate );
 
            try {
				processor.handleIsolate(isolate);
			} catch (BSException e) {
				alarmIsolate(isolate);
				logger.info("endOfDayHandleActiveCandidates", "exception when handling isolate: " + generateIsolateString(isolate) + ": " + getStackTraceString( e ));
			}
            logger.fine( "Done End Of Day processing on isolate: " + isolate );
            // flush the session after every isolate is end of day processed
            // ensures that we do not the hibernate cache getting too big
            HibernateUtil.getCurrentSession().flush();
            // Clearing after the flush detaches the processed isolate, so each iteration starts
            // with an empty session; clearing without the preceding flush would discard pending
            // changes.
            HibernateUtil.getCurrentSession().clear();
        }                    
    }
    
    /**
     * Performs End Of Day processing on virtual isolates.
     */
    protected void endOfDayHandleVirtualCandidates( ActiveEndOfDayProcessor processor )
    {
    	// Virtual isolates are all deleted in one pass with a single flush at the end, unlike the
    	// per-isolate flush and clear used for active isolates.
    	List< Isolate > isolates = isolateBS.getVirtualIsolatesForEndOfDayProcessing();
    	logger.fine("Number of virtual isolates for End Of Day processing " + isolates.size() + " isolates");
    	for( Isolate isolate : isolates ) {
    		logger.fine( "Deleting virtual isolate: " + isolate );
    		try {
				processor.deleteIsolate( isolate );
			} catch( BSException e ) {
				alarmIsolate(isolate);
				logger.info("endOfDayHandleVirtualCandidates", "exception when deleting isolate: " + generateIsolateString(isolate) + ": " + getStackTraceString( e ));
			}
    	}
    	HibernateUtil.getCurrentSession().flush();
    }

	/**
	 * Calculate the date at which isolates older than this data should be deleted
	 * @param numDays the number of days to go back
	 * @return the date
	 */
	protected Date calculateIsolateRemovalDate(int numDays)
	{
		// Delegates to RenDateUtil with the current time, so the cut-off moves forward with each
		// run.
		return RenDateUtil.calculateIsolateRemovalDate(new Date(), numDays); 
	}
	
	/**
	 * Calculate the date at which isolates older than this data should be deleted
	 * from active work space
	 * @return the date
	 */
	protected Date calculateIsolateRemovalDate()
	{ 
	    // The age comes from the general configuration rather than a system property, and is
	    // passed on as the number of days to go back.
	    int age = generalConfigBS.getTimeToRemoveIsoFromActiveWork();
	    Date result = calculateIsolateRemovalDate( age );
	    return result;
	}

	/**
     * Injected bean
     * @param activeEndOfDayProcessor
     */
    public void setActiveEndOfDayProcessor( ActiveEndOfDayProcessor activeEndOfDayProcessor )
    {
        this.activeEndOfDayProcessor = activeEndOfDayProcessor;
    }

	public void setGeneralConfigBS(GeneralConfigBS generalConfigBS) {
		this.generalConfigBS = generalConfigBS;
	}

	public void setIsolateBS(IsolateBS isolateBS) {
		this.isolateBS = isolateBS;
	}

	public void setAlarmBS(AlarmBS alarmBS)
	{
		this.alarmBS = alarmBS;
	}

	public void setAssayDA(AssayDA assayDA)
	{
		this.assayDA = assayDA;
	}

}

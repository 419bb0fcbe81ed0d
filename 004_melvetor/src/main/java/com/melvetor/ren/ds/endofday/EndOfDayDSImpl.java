package com.melvetor.ren.ds.endofday;

import com.melvetor.common.exception.DeleteBSException;
import com.melvetor.common.exception.ReadBSException;
import com.melvetor.common.exception.UpdateBSException;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.common.share.logging.LoggingSetup;
import com.melvetor.common.util.status.ServerStatusEnum;
import com.melvetor.common.util.status.ServerStatusMessage;
import com.melvetor.ren.bs.endofday.EndOfDayBS;
import com.melvetor.ren.bs.exception.UnableToAddBSException;
import com.melvetor.ren.bs.externalization.sessionaudit.RenSessionAuditRetrievalBS;
import com.melvetor.ren.bs.session.SessionBS;
import com.melvetor.ren.common.exceptions.RenDSInternalException;
import com.melvetor.ren.domain.ApplicationSessionAuditEntry;
import com.melvetor.ren.ds.DSLookupUtil;
import com.melvetor.ren.share.logging.DetailedDebugFormatter;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.springframework.transaction.annotation.Transactional;

/**
 * Implementation of the End Of Day Data Server.
 */
public class EndOfDayDSImpl implements EndOfDayDS {
    
    private static final CommonLogger logger = new CommonLogger(EndOfDayDSImpl.class);
    
    private EndOfDayBS endOfDayBS;
    private SessionBS sessionBS;
    private RenSessionAuditRetrievalBS sessionAuditRetrievalBS;
    
    /**
     * Static, so every instance shares one flag and only one end of day can run at a time.
     */
    private static AtomicBoolean isRunning = new AtomicBoolean(false);
    
    /**
     * @see com.melvetor.ren.ds.endofday.EndOfDayDS#doEndOfDayProcessing()
     */
    @Override
    public void doEndOfDayProcessing()
        throws ReadBSException, DeleteBSException, UpdateBSException, UnableToAddBSException {
        
        // The flag is claimed atomically. A second caller fails at once instead of waiting. The
        // outer finally always clears the flag, also on the early return below.
        if (!isRunning.compareAndSet(false, true)) {
            throw new RuntimeException("EOD is already running.");
        }
        
        try {
            
            logger.info("Starting EOD...");
            
            // The handler goes on the root logger so that it receives records from every logger
            // during the run, not only this class.
            Logger baseLogger = Logger.getLogger("");
            
            FileHandler eodHandler = null;
            
            try {
                String logFilePattern = LoggingSetup.getLogFilePatternFromSubsystem(
                    "EndOfDayDetail");
                logger.info("Creating log file for EOD Detail here: " +  logFilePattern);
                
                // Rotates over up to 100 files of about 1,000,000 bytes each, and appends to
                // existing files across runs.
                eodHandler = new FileHandler(logFilePattern,
                                             1000000,
                                             100, true);
                
                eodHandler.setLevel(Level.FINE); 
                
                eodHandler.setFormatter(new DetailedDebugFormatter());
                
                baseLogger.addHandler(eodHandler);
                
            } catch (Throwable e) {
                // If we couldn't create a file handler, just forget about the custom log file.
                logger.warning("doEndOfDayProcessing", "Unable to create custom EOD log file", e);
            }
            
            try {
                logger.info("doing EOD");
                
                // Any status other than READY_FOR_CONNECTIONS, or a null status, skips the end of
                // day with only a warning.
                ServerStatusMessage serverStatus = sessionBS.getServerStatus(null);
                
                if ((serverStatus == null) || (!ServerStatusEnum.READY_FOR_CONNECTIONS.equals(serverStatus.getStatusMessage()))) {
                    logger.warning("Server state " + ((serverStatus == null) ? "null" : serverStatus.toString()) + " does not permit end of day processing");
                    return;
                }
                
                endOfDayBS.doEndOfDayProcessing();
                
                logger.info("EOD complete");
                
            } finally {
                // Detach the EOD detail handler from the root logger
                
                if ((baseLogger != null) && (eodHandler != null)) {
                    // Detached so that logging after this run no longer goes to the end-of-day
                    // detail file.
                    baseLogger.removeHandler(eodHandler);                
                    eodHandler.close();
                }
            }
        } finally {
            // This fails only if the flag was already false.
            if (!isRunning.compareAndSet(true, false)) {
                logger.severe("Could not switch running indicator to false because it is currently: " + isRunning.get() + ".  This could indicate a bug that allowed the EOD to run multiple times in parallel");
            }
        }
    }

    /**
     * The business server to execute the clearing operations for the end of day.
     * @param endOfDayBS the business server
     */
    public void setEndOfDayBS(EndOfDayBS endOfDayBS) {
        this.endOfDayBS = endOfDayBS;
    }

    /**
     * The business server used for getting the server status before attempting end of day processing.
     * @param sessionBS the business server for session/authentication.
     */
    public void setSessionBS(SessionBS sessionBS) {
        this.sessionBS = sessionBS;
    }
    
    /**
     * An alarm that cannot be created is logged, not thrown, so the check itself does not fail.
     */
    @Override
    @Transactional
    public void checkForEndOfDay() {
        ApplicationSessionAuditEntry eodAudit = sessionAuditRetrievalBS.getLastEndOfDayEvent();
        ApplicationSessionAuditEntry loginAudit = sessionAuditRetrievalBS.getFirstApplicationLoginEvent();
        
        if (endOfDayIsLate(loginAudit, eodAudit)) {
            // The EOD has not been called within the last 24 hours
            try {
                DSLookupUtil.getAlarmDS().addEndOfDayLateAlarm();
            } catch (RenDSInternalException e) {
                logger.log(Level.WARNING, "Error while creating EOD related alarm", e);
            }
        }
    }

    /**
     * Determines if the EOD is late or not.
     * 
     * @param loginAudit the first user login (since last eod).
     * @param eodAudit the last EOD event.
     * @return true if the EOD is late.
     */
    public boolean endOfDayIsLate(ApplicationSessionAuditEntry loginAudit, ApplicationSessionAuditEntry eodAudit) {
        // With no login entry the first login counts as now, so the result is never late. With no
        // end-of-day entry the last one counts as time 0, so it is late once the first login is 24
        // hours old.
        boolean eodIsLate = false;
        
        // 86,400,000 ms.
        long hrs24 = 24L*60L*60L*1000L;
        long now = System.currentTimeMillis();
        
        long firstLogin = ((loginAudit == null) ? now : loginAudit.getTimestamp().getTime() );
        
        // Time elapsed since the first login
        long loginInterval = now - firstLogin;
        
        if (loginInterval < hrs24) {
            // First login was less than 24 hours ago, so the EOD cannot be late yet
            eodIsLate = false;
        } else {
        
        // Check to see if we need the last EOD time
            long lastEOD = ((eodAudit == null) ? 0 : eodAudit.getTimestamp().getTime() );

            long eodInterval = now - lastEOD;            
            // Login 30 hours ago and last end of day 25 hours ago gives late. An end of day 20
            // hours ago gives not late. Exactly 24 hours is not late.
            if (eodInterval > hrs24) {
                // No EOD within the last 24 hours
                eodIsLate = true;
            }
        }
        
        return eodIsLate;
    }

    public void setSessionAuditRetrievalBS(RenSessionAuditRetrievalBS sessionAuditRetrievalBS) {
        this.sessionAuditRetrievalBS = sessionAuditRetrievalBS;
    }
}

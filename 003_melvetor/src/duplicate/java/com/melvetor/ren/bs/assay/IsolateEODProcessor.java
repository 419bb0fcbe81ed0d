/*
 * Runs end-of-day maintenance on isolates for one workspace. For the active workspace it deletes
 * virtual isolates, passes active isolates older than a configured cutoff to the injected
 * processor one at a time, clears the instrument on inactive isolates, and, when a system property
 * enables it, deletes uncommitted isolates past a configurable age. A failure on one isolate
 * raises an end-of-day alarm and a log entry, and the loop goes on to the next one. Every
 * collaborator is injected through a setter and must be set before endOfDayProcessing runs.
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

public class IsolateEODProcessor implements EndOfDayMaintenanceProcess {

   /**
    * Read with Integer.getInteger, so a missing or non-numeric value falls back to
    * DEFAULT_MAX_ISOLATES.
    */
   static final String SYS_PROP_MAX_ISOLATES = "REN.config.maxIsolatesProcessForEOD";
   /**
    * Read with BooleanUtils.toBoolean, so a missing property disables the step and only values
    * such as "true", "yes" or "on" enable it.
    */
   static final String SYS_PROP_DELETE_UNCOMMITTED_ISOLATES = "REN.config.deleteUncommittedIsolates";
   /**
    * Read with NumberUtils.toInt, so a missing or unparseable value gives the 60-day default.
    */
   static final String SYS_PROP_UNCOMMITTED_ISOLATE_MAX_AGE = "REN.config.uncommittedIsolateAgeDays";

   private static final CommonLogger logger = new CommonLogger(IsolateEODProcessor.class);
   private static final int DEFAULT_UNCOMMITTED_ISOLATE_MAX_AGE = 60;
   static final int DEFAULT_MAX_ISOLATES = 2500;
   
   private ActiveEndOfDayProcessor activeEndOfDayProcessor;
   private IsolateBS isolateBS;
   private GeneralConfigBS generalConfigBS;
   private AlarmBS alarmBS;
   private AssayDA assayDA;

   /**
    * Processes all active or in active workspace replicas to perform End of Day maintenance processes.
    * 
    * @throws BSException if the workspace is neither active nor inactive
    * 
    */
   public void endOfDayProcessing(DataWorkspaceEnum workspace) throws BSException {
      // The steps run in a fixed order: virtual deletions, then active candidates, then the
      // instrument clear, then the optional uncommitted deletion.
      if ( workspace.equals(DataWorkspaceEnum.ACTIVE) ) {
         endOfDayHandleVirtualCandidates(activeEndOfDayProcessor);
         endOfDayHandleActiveCandidates(activeEndOfDayProcessor);
         assayDA.clearInstrumentOnInactiveIsolates();
         if ( isArchiveUncommittedIsolates() ) {
            endOfDayHandleUncommittedCandidates();
         }
      } else if ( workspace.equals(DataWorkspaceEnum.INACTIVE) ){
    	  // Nothing is processed for the inactive workspace; the call only logs and returns
    	  // normally.
    	  logger.info("End Of Day delegates InActive Isolate processing to the DeleteExcessInactiveIsolatesTask");
      } else {
         // Any workspace value other than ACTIVE or INACTIVE ends here with an internal-error
         // exception.
         throw new UpdateBSException("Workspace value: " + workspace, new SystemMessage(CommonSystemMessageCode.INTERNAL_ERROR));
      }
   }
   
   private boolean isArchiveUncommittedIsolates() {
	   String configValue = System.getProperty(SYS_PROP_DELETE_UNCOMMITTED_ISOLATES);
	   logger.fine("Deleting uncommitted isolates? " + configValue);
	   return BooleanUtils.toBoolean(configValue);
   }
   
   protected void endOfDayHandleUncommittedCandidates(){
	   List<Isolate> isolates = getUncommittedIsolatesReadyForDeleting();
	   logger.fine("Number of uncommitted isolates: " + isolates);
	   for (Isolate isolate: isolates) {
		   try {
			   // Deletion goes through the same processor that handles active isolates, not
			   // through isolateBS directly.
			   activeEndOfDayProcessor.deleteIsolate(isolate);
		   } catch (BSException e) {
			   // The alarm is raised before the log entry, and the exception is not rethrown, so
			   // one failed isolate never stops the rest.
			   alarmIsolate(isolate);
			   logger.info("endOfDayHandleUncommittedCandidates", "exception when deleting isolate: " + generateIsolateString(isolate) + ": " + getStackTraceString(e));
		   }
	   }
   }

    private void alarmIsolate(Isolate isolate) {
    	 String[] params = {generateIsolateString(isolate)};	     
	     // The message carries a single parameter, the isolate's id and accession number text.
	     SystemMessage message = new SystemMessage(RenSystemMessageCode.EOD_FOUND_BROKEN_ISOLATES, (Serializable[]) params);
	      try {
	    	 alarmBS.addEndofDayAlarm(message);
	      } catch (UnableToAddBSException e) {
	    	 // A failed alarm is logged and swallowed, so the calling loop still continues.
	    	 logger.fatal("alarmIsolate", "Unable to add alarm.");
	      }
    }
    
    private String generateIsolateString(Isolate isolate) {
    	// For example, id 42 with accession number A7 gives "42(A7)".
    	return isolate.getId() + "(" + isolate.getAccessionNumber() + ")";
    }

   private List<Isolate> getUncommittedIsolatesReadyForDeleting() {
	   int ageDays = getUncommittedMaxAge();
	   logger.fine("Uncommitted age is " + ageDays);
	   // The cutoff date is derived from the current time and the configured age, so isolates
	   // created before it are returned.
	   Date date = RenDateUtil.calculateIsolateRemovalDate(new Date(), ageDays);
	   logger.fine("Looking for isolates older than " + date);
	   List<Isolate> isolates = isolateBS.getUncommittedIsolatesCreatedBefore(date);
	   return isolates;
   }
   
   private int getUncommittedMaxAge(){
	   String val = System.getProperty(SYS_PROP_UNCOMMITTED_ISOLATE_MAX_AGE);
	   return NumberUtils.toInt(val, DEFAULT_UNCOMMITTED_ISOLATE_MAX_AGE);
   }

private String getStackTraceString(Throwable throwable) {
   	StringWriter stringWriter = new StringWriter();
   	PrintWriter printWriter    = new PrintWriter(stringWriter);
   	// Captures the full stack trace as text so it can go into a single log entry.
   	throwable.printStackTrace( printWriter );    
   	return stringWriter.toString();
   }
   
   /**
    * Deletes/archives active isolates.
    */
   public void endOfDayHandleActiveCandidates(ActiveEndOfDayProcessor processor) {
      Date sampleRemovalDate = calculateIsolateRemovalDate();
      int maxIsolates = Integer.getInteger(SYS_PROP_MAX_ISOLATES, DEFAULT_MAX_ISOLATES);
      logger.fine("End Of Day processing using removal cutoff date of: " + sampleRemovalDate.toString() + " and max isolates of " + maxIsolates);
      // Only ids come back, at most maxIsolates of them; each isolate is then loaded on its own
      // inside the loop.
      Collection<Long> isolateIDs = isolateBS.getActiveIsolatesForEndOfDayProcessing(sampleRemovalDate, maxIsolates);
      logger.fine("Number of isolates for End Of Day processing " + isolateIDs.size() + " isolates");
      for (Long id : isolateIDs) {
         Isolate isolate = isolateBS.getIsolate(id.longValue());
         logger.fine("Performing End Of Day processing on isolate: " + isolate);
         try {
        	 processor.handleIsolate(isolate);
         } catch (BSException e) {
        	 // The failure is alarmed and logged, and the flush and clear below still run for this
        	 // isolate.
        	 alarmIsolate(isolate);
        	 logger.info("endOfDayHandleActiveCandidates", "exception when handling isolate: " + generateIsolateString(isolate) + ": " + getStackTraceString(e));
         }
         logger.fine("Done End Of Day processing on isolate: " + isolate);
         // Flushing writes this isolate's changes to the database; it must come before clear, or
         // pending changes would be discarded.
         HibernateUtil.getCurrentSession().flush();
         // Clearing detaches loaded entities after each isolate, so the session does not grow
         // across a large batch.
         HibernateUtil.getCurrentSession().clear();
      }
   }

   /**
    * Deletes all virtual isolates.
    */
   protected void endOfDayHandleVirtualCandidates(ActiveEndOfDayProcessor processor) {

      List<Isolate> isolateIds = isolateBS.getVirtualIsolatesForEndOfDayProcessing();
      logger.fine("Number of virtual isolates for End Of Day processing " + isolateIds.size() + " isolates");
      for (Isolate isolate : isolateIds) {
    	  logger.fine("Deleting virtual isolate: " + isolate);
          try {
        	 processor.deleteIsolate(isolate);
          } catch (BSException e) {
        	 alarmIsolate(isolate);
        	 logger.info("endOfDayHandleVirtualCandidates", "exception when deleting isolate: " + generateIsolateString(isolate) + ": " + getStackTraceString(e));
          }
      }
      // A single flush after all the deletions; unlike the active loop, the session is not cleared
      // here.
      HibernateUtil.getCurrentSession().flush();
   }
   
   protected Date calculateIsolateRemovalDate(int numDays){
	   // The removal date is computed relative to the current time, using numDays as the offset.
	   return RenDateUtil.calculateIsolateRemovalDate(new Date(), numDays);
   }

   protected Date calculateIsolateRemovalDate() {
      // The configured time for removing isolates from active work is the day count passed to the
      // cutoff calculation.
      int sampleCount = generalConfigBS.getTimeToRemoveIsoFromActiveWork();
      Date result = calculateIsolateRemovalDate(sampleCount);
      return result;
   }

   public void setActiveEndOfDayProcessor(ActiveEndOfDayProcessor activeEndOfDayProcessor) {
      this.activeEndOfDayProcessor = activeEndOfDayProcessor;
   }

   public void setGeneralConfigBS(GeneralConfigBS generalConfigBS) {
      this.generalConfigBS = generalConfigBS;
   }

   public void setIsolateBS(IsolateBS isolateBS) {
      this.isolateBS = isolateBS;
   }
   
   public void setAlarmBS( AlarmBS alarmBS) {
	   this.alarmBS = alarmBS;
   }

public void setAssayDA(AssayDA assayDA) {
	this.assayDA = assayDA;
}
}

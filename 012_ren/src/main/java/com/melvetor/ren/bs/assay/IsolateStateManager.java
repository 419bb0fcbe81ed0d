package com.melvetor.ren.bs.assay;

import com.melvetor.common.exception.UpdateBSException;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.bs.assay.statemgmt.CriticalReviewDeterminer;
import com.melvetor.ren.bs.assay.statemgmt.QualifiedDeterminer;
import com.melvetor.ren.bs.assay.statemgmt.UpdateStateEventType;
import com.melvetor.ren.bs.config.GeneralConfigBS;
import com.melvetor.ren.common.enums.isolate.IsolateStateEnum;
import com.melvetor.ren.common.enums.isolate.IsolateStatusEnum;
import com.melvetor.ren.common.value.config.ReviewIsolateEnum;
import com.melvetor.ren.domain.isolate.Isolate;

/**
 * This class is responsible for managing an isolate state by determining the appropriate
 * state.
 */
public class IsolateStateManager
{
   private static final CommonLogger logger = new CommonLogger(IsolateStateManager.class);

   private IsolateBS isolateBS;
   private GeneralConfigBS generalConfigBS;
   private CriticalReviewDeterminer criticalReviewDeterminer;
   /**
    * Neither constructor sets this; setQualifiedDeterminer must be called before updateState,
    * which uses it on every committed isolate.
    */
   private QualifiedDeterminer qualifiedDeterminer;
   
   /**
    *  Constructor
    */
   public IsolateStateManager()
   {        
   }
   
   /**
    *  Constructor
    */
   public IsolateStateManager(IsolateBS isolateBS, GeneralConfigBS generalConfigBS, CriticalReviewDeterminer criticalReviewDeterminer)
   {
      this.isolateBS = isolateBS;
      this.generalConfigBS = generalConfigBS;
      this.criticalReviewDeterminer = criticalReviewDeterminer;
   }
   
   /**
    * Main method to update the state.
    * The isolate status is set before calling this method.
    * Only committed isolates are processed.
    * 
    * @param isolate isolate of interest
    * @throws UpdateBSException
    */
   protected void updateState(Isolate isolate, UpdateStateEventType eventType, boolean isPrelimAnalysis) throws UpdateBSException
   {
      updateState(isolate, eventType, isPrelimAnalysis, false);
   }
   
   protected void updateState(Isolate isolate, UpdateStateEventType eventType, boolean isPrelimAnalysis, boolean isReanalyzeWhenPrelimIsolate) throws UpdateBSException
   {
      // Null and uncommitted isolates are left untouched, with no database write and no log entry.
      if (isolate == null || !isolate.isCommitted())
      {
         return;
      }
      
		// Send changes to DB before any logic
		isolate = this.isolateBS.updateIsolateOrganismStatus(isolate);
		
		// Logic now working on Isolate and Organisms    
		ReviewIsolateEnum reviewConfig = generalConfigBS.getReviewIsolateEnum(isolate);
		// State and status come from the isolate returned by the organism-status update, not from
		// the one passed in.
		IsolateStateEnum isolateState = isolate.getState();
        IsolateStatusEnum isolateStatus = isolate.getStatus();
        // Both determiners run before the deleted check, so they also see deleted isolates.
        boolean isQualified = qualifiedDeterminer.isIsolateQualified(isolate);
        boolean isCritical = criticalReviewDeterminer.checkForSpecialReviewQualifiers(isolate);
		boolean bioARTSFR = false;
	    
	    // Log configuration and isolate data
        String id = isolate.isQCIsolate() ? isolate.getQCRefId() : (isolate.getLabId() + "-" + isolate.getIsolateNum());
        StringBuffer logMsg = new StringBuffer();
        
        logMsg.append("ISM: " + id + "\n");
        logMsg.append("\t reviewConfig   = " + reviewConfig + "\n");
        logMsg.append("\t isolateState   = " + isolateState.getCode() + "\n");
        logMsg.append("\t isolateStatus  = " + isolateStatus.getCode() + "\n");
        logMsg.append("\t isQualified    = " + isQualified + "\n");
        logMsg.append("\t organismStatus = " + isolate.getOrganismStatus() + "\n");
        logMsg.append("\t isCritical     = " + isCritical + "\n");
        logMsg.append("\t eventType      = " + eventType + "\n");
        
	    logger.info(logMsg.toString());
	    
		// If deleted, just set the state as DELETED and skip further updates.
		if (isolateStatus.isDeleted())
		{
			// Deletion outranks every other rule, and BioART rules never fire for a deleted
			// isolate.
			this.isolateBS.updateState(isolate, IsolateStateEnum.DELETED);
			return;		// Updates completed. So return now.
		}
		
		// This condition is the exact opposite of the later one, so BioART rules fire at most once
		// per call.
		if(isPrelimAnalysis || isReanalyzeWhenPrelimIsolate) // BioART rules fired here only for preliminary analysis or reanalysis
		{
	      bioARTSFR = this.isolateBS.fireBioARTRules(isolate, 0, true);
		}
	    
	    // Preliminary and qualified: go straight to PRELIMINARY_QUALIFIED
		if ((isolateStatus.isPreliminary() && isQualified))
		{
			// Preliminary status is checked before the event type, so a preliminary isolate gets
			// its state even when analysis is not complete.
			this.isolateBS.updateState(isolate, IsolateStateEnum.PRELIMINARY_QUALIFIED);
			return;
		}
		
		// Preliminary but not qualified: persist PRELIMINARY and return
		else if (isolateStatus.isPreliminary() && !isQualified)
		{
			this.isolateBS.updateState(isolate, IsolateStateEnum.PRELIMINARY);
			return;
		}
		
		// Analysis not complete yet ... do not proceed
		if (eventType == UpdateStateEventType.ANALYSIS_NOT_COMPLETE)
		{	
			// Leaves the stored state unchanged, and BioART rules have not fired on this path.
			return;
		}
		
		// Outside preliminary analysis, BioART rules fire only after the preliminary and
		// incomplete-analysis exits have been passed.
		if(!isPrelimAnalysis && !isReanalyzeWhenPrelimIsolate) // avoid duplicate BioART rules call
		{
			bioARTSFR = this.isolateBS.fireBioARTRules(isolate, 0, true);
			logger.info("bioARTStopForReview = " + bioARTSFR);
		}
			    
			//
		// ISOLATE QUALIFIED?  If we get here, we're not preliminary - 
		//		 just set to FINAL_QUALIFIED and return
		//	
		if (isQualified)
		{
			// A qualified final isolate ignores the review configuration and the BioART
			// stop-for-review flag.
			this.isolateBS.updateState(isolate, IsolateStateEnum.FINAL_QUALIFIED);
			return;
		}
				
		//
		// ISOLATE NOT QUALIFIED but already at NEEDS_REVIEW or beyond
		//	
		else if ((isolateState.isGreaterThanEqual(IsolateStateEnum.NEEDS_REVIEW)))
		{
			// Management review? Let's use the roll back stages
			if (!reviewConfig.isNoReviewOrApprove()) // review configured
			{ 				
				//
				// REVIEW
				// 
				if (reviewConfig.isReviewAll() || reviewConfig.isReviewAndApproveAll())
				{							
					int reviewStages = reviewConfig.getStages();
					// The number of stages to roll back comes from the review configuration.
					IsolateStateEnum newState = isolateState.getRollbackState(reviewStages);
					
					this.isolateBS.updateState(isolate, newState);
					return;
				}	
				//
				// REVIEW critical
				//
				else if (reviewConfig.isReviewCritical() || reviewConfig.isReviewAndApproveCritical())
				{    
					//
					// IF critical, then update the isolate state based on how many states it needs to rollback
					//
					if(isCritical || bioARTSFR)
					{
						// If the isolate is neither critical nor flagged by BioART, its state is
						// left unchanged.
						int reviewStages = reviewConfig.getStages();
						IsolateStateEnum newState = isolateState.getRollbackState(reviewStages);						
						
						this.isolateBS.updateState(isolate, newState);
					}
				}
				else
				{
					// Thrown as an unchecked exception, not as UpdateBSException.
					throw new IllegalStateException("unhandled review config " + reviewConfig);
				}
			}
		}
		//
		// ISOLATE UNQUALIFIED 
		//
	    else if (isolateState.isLessThan(IsolateStateEnum.NEEDS_REVIEW))
	    {
	        logger.info(id + " BEFORE isCritical=" + isCritical + " state=" + isolateState);
	        // If NO REVIEW, then go to approved state
	        if (reviewConfig.isNoReviewOrApprove()) // NO REVIEW
			{
	            // With no review configured, an unqualified isolate goes straight to APPROVED.
	            this.isolateBS.updateState(isolate, IsolateStateEnum.APPROVED);
			}
			//
			// REVIEW
			// 
			else if (reviewConfig.isReviewAll() || reviewConfig.isReviewAndApproveAll())
			{							
				
				//
				// Set the state of the isolate to NEEDS_REVIEW
				//
			    this.isolateBS.updateState(isolate, IsolateStateEnum.NEEDS_REVIEW);
			}	
			//
			// REVIEW critical
			//
			else if (reviewConfig.isReviewCritical() || reviewConfig.isReviewAndApproveCritical())
			{
	            //
				// IF critical or bioARTSFR -- review critical so update the isolate to NEEDS_REVIEW
				//
			    if(isCritical || bioARTSFR)
				{
			        this.isolateBS.updateState(isolate, IsolateStateEnum.NEEDS_REVIEW);
				}
			    else
			    {
	                this.isolateBS.updateState(isolate, IsolateStateEnum.APPROVED);
			    }
			}
			else
			{
				throw new IllegalStateException("unhandled review config " + reviewConfig);
			}
            // Logs whatever state the isolate holds after the update call.
            logger.info(id + " AFTER state=" + isolate.getState());

	    }
	}

    /**
     * @param isolateBS the isolateBS to set
     */
    public void setIsolateBS(IsolateBS isolateBS)
    {
        this.isolateBS = isolateBS;
    }

    /**
     * @param generalConfigBS the generalConfigBS to set
     */
    public void setGeneralConfigBS(GeneralConfigBS generalConfigBS)
    {
        this.generalConfigBS = generalConfigBS;
    }

    /**
     * @param qualifiedDeterminer the qualifiedDeterminer to set
     */
    public void setQualifiedDeterminer(QualifiedDeterminer qualifiedDeterminer)
    {
        this.qualifiedDeterminer = qualifiedDeterminer;
    }

    /**
     * @return the qualifiedDeterminer
     */
    public QualifiedDeterminer getQualifiedDeterminer()
    {
        return qualifiedDeterminer;
    }

    /**
     * @param criticalReviewDeterminer the criticalReviewDeterminer to set
     */
    public void setCriticalReviewDeterminer(CriticalReviewDeterminer criticalReviewDeterminer)
    {
        this.criticalReviewDeterminer = criticalReviewDeterminer;
    }

}

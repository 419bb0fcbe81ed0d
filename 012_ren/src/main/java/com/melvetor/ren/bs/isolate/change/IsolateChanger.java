package com.melvetor.ren.bs.isolate.change;

import com.melvetor.common.exception.CreateBSException;
import com.melvetor.common.exception.ReadBSException;
import com.melvetor.common.exception.UpdateBSException;
import com.melvetor.common.exception.UpdateDSException;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.common.value.BOHandle;
import com.melvetor.ren.bs.isolate.FetchIsolateUtilImpl;
import com.melvetor.ren.bs.isolate.GenerateNewLabReport;
import com.melvetor.ren.common.enums.ExtCommunicationOptionEnum;
import com.melvetor.ren.common.enums.externalization.sessionaudit.IsolateEventEnum;
import com.melvetor.ren.common.enums.isolate.IsolateStateEnum;
import com.melvetor.ren.common.enums.isolate.IsolateStatusEnum;
import com.melvetor.ren.common.exceptions.RenDSInternalException;
import com.melvetor.ren.common.exceptions.bci.DataManagementCompositeException;
import com.melvetor.ren.common.value.config.ReviewIsolateEnum;
import com.melvetor.ren.domain.assay.Assay;
import com.melvetor.ren.domain.isolate.Isolate;

/**
 * Template for one edit to an isolate. A subclass writes the change in updateDB(). change() then
 * recomputes the critical and qualified flags, fires bioART rules, moves the state, records the
 * rollback state and generates a lab report.
 */
public abstract class IsolateChanger {

  protected static final CommonLogger logger = new CommonLogger(IsolateChanger.class);

  /**
   * When true, state transition details are written to the debug log.
   */
  private static final boolean BANNER_ENABLED = true;

  private IsolateChangerUtils isolateUtils;

  // inputs
  protected Isolate isolateBO;
  protected String userName;
  protected String password;
  protected String changeComment;

  // these are set in the change() method
  protected IsolateStateEnum initialIsolateState;
  protected boolean isOldCritical;
  protected boolean isNewCritical;
  private boolean isNewQualified = false;
  private boolean isNewStopForReview;
  private IsolateStatusEnum initialIsolateStatus;

  protected ReviewIsolateEnum reviewConfig;

  /**
   * The isolate is fetched here, at construction, not when change() runs.
   */
  public IsolateChanger(BOHandle isolateHandleIn, String changeCommentIn, String userNameIn, String passwordIn,
      IsolateChangerUtils isolateChangerUtils) {
    FetchIsolateUtilImpl fetchIsolateUtilImpl = new FetchIsolateUtilImpl();
    fetchIsolateUtilImpl.setIsolateBS(isolateChangerUtils.getIsolateBS());
    isolateBO = fetchIsolateUtilImpl.fetch(isolateHandleIn);
    changeComment = changeCommentIn;
    userName = userNameIn;
    password = passwordIn;
    isolateUtils = isolateChangerUtils;
  }

  /**
   * When you already have an isolate, use this ctor
   *
   * @param isolate
   * @param changeCommentIn
   * @param userNameIn
   * @param passwordIn
   * @param isolateChangerUtils
   */
  public IsolateChanger(Isolate isolate, String changeCommentIn, String userNameIn, String passwordIn,
      IsolateChangerUtils isolateChangerUtils) {
    isolateBO = isolate;
    changeComment = changeCommentIn;
    userName = userNameIn;
    password = passwordIn;
    isolateUtils = isolateChangerUtils;
  }

  /**
   * This method is final to protect this algorithm.
   *
   * @throws com.melvetor.common.exception.UpdateDSException
   * @throws com.melvetor.ren.common.exceptions.RenDSInternalException
   *
   */
  public final void change() throws UpdateDSException, RenDSInternalException {
    changeImpl(true);
  }

  /**
   * Skips user validation.
   *
   * @throws com.melvetor.common.exception.UpdateDSException
   * @throws com.melvetor.ren.common.exceptions.RenDSInternalException
   *
   */
  public final void changeWithNoUserValidation() throws UpdateDSException, RenDSInternalException {
    changeImpl(false);
  }

  /**
   * Sub-classes can override this method.
   *
   * @return
   */
  protected boolean didValueChange() {
    return true;
  }

  protected void prerequisites() throws UpdateDSException, RenDSInternalException {
    // nothing to do
  }

  private void changeImpl(boolean userValidation) throws UpdateDSException, RenDSInternalException {

    // If a subclass reports no change, nothing below runs: no validation, rules, state move or lab
    // report.
    if (!didValueChange()) {
      return; // no work to do
    }

    prerequisites();

    // These four values must be captured before updateDB(), because the transition rules below
    // compare the edited isolate against them.
    reviewConfig = getIsolateChangerUtils().getGeneralConfigBS().getReviewIsolateEnum(isolateBO);
    isOldCritical = getIsolateChangerUtils().getCriticalReviewDeterminer().checkForSpecialReviewQualifiers(isolateBO);
    initialIsolateState = isolateBO.getState();
    initialIsolateStatus = isolateBO.getStatus();

    if (userValidation) {
      // Validation runs before the write, so a rejected change throws before updateDB() is
      // reached.
      validateChange(); // can prevent and throw exception
    }

    // this is implemented by sub-classes.
    updateDB();

    // The new flags are read after updateDB() so they reflect the edited isolate.
    isNewCritical = getIsolateChangerUtils().getCriticalReviewDeterminer()
        .checkForSpecialReviewQualifiers(isolateBO);
    isNewQualified = (getIsolateChangerUtils().getQualifiedDeterminer().isIsolateQualified(isolateBO));
    banner("database updated");

    // must fire bioART rules
    isNewStopForReview = getIsolateChangerUtils().getIsolateBS().fireBioARTRules(isolateBO, 0,
        true);
    banner("bioART rules fired");

    /* update the state */
    if (initialIsolateStatus.isPreliminary() && !isolateBO.getStatus().isPreliminary()) {
      try {
        doAnalysis(isolateBO);
      } catch (Exception e) {
        logger.fatal("change", e.getMessage(), e);
      }
    } else if (isolateBO.getState().isLessThan(IsolateStateEnum.FINAL_QUALIFIED)) {
      doPreliminaryTransition();
    } else if (isolateBO.getState().isGreaterThanEqual(IsolateStateEnum.FINAL_QUALIFIED)) {

      // The qualified move runs if rules left the state unchanged, or if the isolate now qualifies
      // even though the state moved.
      if (initialIsolateState == isolateBO.getState() || isNewQualified) {
        //if qualified, set to final qualified
        doQualifiedTransition();
      }

      // Each later step runs only while the state still equals the initial one. Once a move
      // changes it, the steps after it are skipped.
      if (initialIsolateState == isolateBO.getState()) {
        if (!isNewStopForReview) {
          //if not changed, and we don't have stop for review bioART rules,
          //advance forward
          doForwardTransition();
        }
      }

      if (initialIsolateState == isolateBO.getState()) {
        //if still not changed, and we don't have stop for review bioART rules,
        //rollback
        if (!isNewStopForReview) {
          doBackwardTransition();
        }
      }
    }

    /* update the isoRollbackState field  */
    if (initialIsolateState != isolateBO.getState()) {
      // The rollback state is recorded only when the state actually changed during this call. The
      // lab report below is generated after every real change, whatever the state outcome.
      getIsolateChangerUtils().getIsolateBS().setIsolateRollbackState(isolateBO, true);
    }

    /*
     Some change will generate a new lab report
     */
    createNewLabReport();
  }

  protected void doAnalysis(Isolate isolateBO) throws UpdateBSException, ReadBSException, CreateBSException, DataManagementCompositeException {
    getIsolateChangerUtils().getIsolateBS().executePostFinalActions(isolateBO);
  }

  protected abstract void updateDB() throws UpdateDSException, RenDSInternalException;

  protected abstract IsolateEventEnum getIsolateFieldChangeEvent();

  /**
   * The isolate becomes PRELIMINARY_QUALIFIED if it now qualifies, otherwise PRELIMINARY, even if
   * it was in the other one before.
   */
  private void doPreliminaryTransition() {
    if (isNewQualified) {
      setState(IsolateStateEnum.PRELIMINARY_QUALIFIED);
    } else {
      setState(IsolateStateEnum.PRELIMINARY);
    }
  }

  /**
   * Moves the isolate to FINAL_QUALIFIED, or out of it according to the review configuration.
   */
  protected void doQualifiedTransition() {

    // If the isolate is not qualified and did not start as FINAL_QUALIFIED, the state is left
    // alone.
    if (isNewQualified) {
      setState(IsolateStateEnum.FINAL_QUALIFIED);
    } else if (initialIsolateState.isFinalQualified()) {
      /*
          we are transitioning TO normal due to some changes POSSIBLY made by this class.
       */
      //
      // first check for zero stop review strategies
      //
      if (reviewConfig.isNoReviewOrApprove()) {
        setState(IsolateStateEnum.APPROVED);
      } // check for all or all-critical
      //next, if they want to do a blanket stop-review strategy, go here
      else if (reviewConfig.isReviewAll() || reviewConfig.isReviewAndApproveAll()) {
        setState(IsolateStateEnum.NEEDS_REVIEW);
      } else if ((reviewConfig.isReviewCritical() || reviewConfig.isReviewAndApproveCritical())
          && (isNewCritical || isNewStopForReview)) {
        setState(IsolateStateEnum.NEEDS_REVIEW);
      } else {
        // otherwise the isolate is auto-approved
        setState(IsolateStateEnum.APPROVED);
      }
    }

    //reviewed and approved isolates shouldn't be rolled back here.
    //we should only roll these isolates back via doBackwardTransition
    //if either the isolate demographics change, or critical changes.
    banner("returning from doQualifiedTransition");
  }

  /**
   * Auto-forward isolate from NEEDS_REVIEW or REVIEWED => APPROVED
   */
  private final void doForwardTransition() {

    // only applies when the user reviews critical isolates
    if (!reviewConfig.isReviewCritical() && !reviewConfig.isReviewAndApproveCritical()) {
      // Auto-approval is tied to the critical-review strategies only. Blanket review strategies
      // never auto-forward.
      return;
    }

    if (!(initialIsolateState.isNeedsReview() || initialIsolateState.isReviewed())) {
      // Only isolates that started in NEEDS_REVIEW or REVIEWED can be forwarded.
      return;
    }

    // for 21CFR there is no auto-approve, all must be manually reviewed.
    if (getIsolateChangerUtils().getGeneralConfigBS().getEnable21CFR()) {
      return;
    }

    // Approval needs both no critical qualifier and no stop-for-review rule after the edit.
    if (!isNewCritical && !isNewStopForReview) {
      setState(IsolateStateEnum.APPROVED);
      banner("forward transition");
    }
  }

  /**
   * Rolls an APPROVED or REVIEWED isolate back toward review when the edit touches something that
   * needs re-review.
   */
  private final void doBackwardTransition() {

    if (reviewConfig.isNoReviewOrApprove()) {
      banner("Returning early due to zero stop review configuration");
      return;
    }

    IsolateEventEnum field = getIsolateFieldChangeEvent();

    boolean isQC = isolateBO.isQCIsolate();
    boolean isCFREnabled = getIsolateChangerUtils().getGeneralConfigBS().getEnable21CFR();
    boolean isDemoEnabled = getIsolateChangerUtils().getGeneralConfigBS().getEnableDemographics();
    // A lab id change counts only when demographics are enabled.
    boolean isUpdateStateForLabIDChange = (isDemoEnabled) && (field == IsolateEventEnum.ISOLATE_LAB_ID_UPDATED);

    banner("updating state for user change: " + field);

    /* changed fields trigger a rollback state for:
     *  21CFR, QC, critical, lab id, or duplicate
     */
    if (!isCFREnabled && !isNewCritical
        && !isUpdateStateForLabIDChange
        && !isQC
        && !isolateBO.isDuplicate()) {
      // No rollback is needed when none of 21CFR, critical, lab id change, QC or duplicate
      // applies.
      return;
    }

    // only rollback if current state is appropriate
    IsolateStateEnum currentState = isolateBO.getState();
    boolean currentlyApproved = IsolateStateEnum.APPROVED == currentState;
    boolean currentlyReviewed = IsolateStateEnum.REVIEWED == currentState;

    // stop here if it's not an appropriate state
    if (!currentlyApproved && !currentlyReviewed) {
      return;
    }

    // ignore approved or reviewed here.. we'll compute the correct one
    int reviewStages = reviewConfig.getStages();
    // The target state depends on the number of review stages in the configuration.
    IsolateStateEnum newState = currentState.getRollbackState(reviewStages);

    setState(newState);
  }

  /**
   *
   * @throws UpdateDSException
   */
  protected void createNewLabReport() throws UpdateDSException {

    GenerateNewLabReport newLabReport = new GenerateNewLabReport(getIsolateChangerUtils().getIsolateBS(), getIsolateChangerUtils().getGeneralConfigBS());

    try {
      newLabReport.generateNewLabReport(isolateBO);
    } catch (CreateBSException ex) {
      throw new UpdateDSException(ex);
    }
  }

  /**
   *
   * @throws UpdateDSException
   */
  protected void validateChange() throws UpdateDSException {

    try {
      getIsolateChangerUtils().getValidationBS().validateIsolateChange(isolateBO, userName, password);
    } catch (UpdateBSException ex) {
      throw new UpdateDSException(ex);
    }
  }

  protected IsolateChangerUtils getIsolateChangerUtils() {
    return isolateUtils;
  }

  /**
   * Setting the current state again is a no-op, so no BCI transfer is sent for it.
   */
  protected void setState(IsolateStateEnum newState) {
    IsolateStateEnum currentState = isolateBO.getState();

    if (newState.equals(currentState)) {
      return;
    }

    isolateBO.setState(newState);

    // Every real state change triggers an automatic transfer.
    autoTransferIsolateToBCI();
  }

  /**
   * Dereferences the initial state and status, so it may only be called after changeImpl has
   * captured them.
   */
  private void banner(String message) {
    if (!BANNER_ENABLED) {
      return;
    }

    StringBuffer buffer = new StringBuffer();
    buffer.append("IsolateChanger: " + isolateBO.getAccessionNumber() + "\n");
    buffer.append("\t message          = " + message + "\n");
    buffer.append("\t initial state    = " + initialIsolateState.getCode() + "\n");
    buffer.append("\t initial status   = " + initialIsolateStatus.getCode() + "\n");
    buffer.append("\t current state    = " + isolateBO.getState().getCode() + "\n");
    buffer.append("\t is new critical  = " + isNewCritical + "\n");
    buffer.append("\t is old critical  = " + isOldCritical + "\n");
    buffer.append("\t is new qualified = " + isNewQualified + "\n");
    buffer.append("\t review config    = " + reviewConfig + "\n");

    logger.debug("", buffer.toString());
  }

  /**
   * Sends the isolate results; failures are only logged.
   */
  private void autoTransferIsolateToBCI() {
    try {
      getIsolateChangerUtils().getIsolateBS().autoTransferIsolateToBCI(isolateBO, true);
    } catch (Throwable t) {
      logger.warning("setState", "Unable to send isolate results.", t);
    }
  }

  /**
   * Resets the sentToLis flag for all assays of an isolate.
   *
   * @param newIsolate
   */
  protected void resetSentToLisStatusOnAssays(Isolate newIsolate) {
    // if in HL7 mode, turn off the LIS flag on assays.
    if ((getIsolateChangerUtils().getGeneralConfigBS().getExtCommunicationOption() == ExtCommunicationOptionEnum.OPTION_HL7) && newIsolate != null) {
      for (Assay assay : newIsolate.getAssays()) {
        assay.setSentToLIS(false);
      }
    }
  }
}

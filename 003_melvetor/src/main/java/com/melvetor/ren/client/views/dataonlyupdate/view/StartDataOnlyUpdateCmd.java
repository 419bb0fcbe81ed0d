package com.melvetor.ren.client.views.dataonlyupdate.view;

import com.melvetor.aes.bs.transfer.in.userinteraction.AesImportUserInteractionPanelBuilderBS;
import com.melvetor.aes.client.common.bs.AesModelManagerBS;
import com.melvetor.aes.client.common.datasource.AesDefaultModelBuilder;
import com.melvetor.aes.client.common.datasource.AesModelProviderIF;
import com.melvetor.aes.client.lock.AesLockThreadNotifyComponentOnError;
import com.melvetor.aes.client.views.aesconfig.exception.LockDSLeaseException;
import com.melvetor.aes.client.views.aesconfig.reporting.bs.transfer.AesKnowledgeBaseUpdateRendererReportingBS;
import com.melvetor.aes.client.views.aesconfig.wz.transfer.AesConfigUserInteractionProviderAdapter;
import com.melvetor.aes.client.views.aesconfig.wz.transfer.UserInteractionProviderPollingResultHandler;
import com.melvetor.aes.ds.exception.AesUserCancelOperationDSException;
import com.melvetor.aes.ds.reporting.extractor.transfer.AesKnowledgeBaseUpdateExtractorReportingBS;
import com.melvetor.aes.ds.transfer.JobStatusDS;
import com.melvetor.aes.longpolling.LongPollingExecutor;
import com.melvetor.aes.transfer.report.query.AesKnowledgeBaseUpdateExtractionQueryWO;
import com.melvetor.common.designpatterns.state.StateManager;
import com.melvetor.common.exception.DSException;
import com.melvetor.common.exception.RuntimeSystemException;
import com.melvetor.common.exception.SystemException;
import com.melvetor.common.i18n.translator.Translator;
import com.melvetor.common.i18n.translator.TranslatorFactory;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.common.reporting.extractor.ExtractionResults;
import com.melvetor.common.reporting.renderer.ReportOutput;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.common.ui.RenDialogBoxUtil;
import com.melvetor.common.util.authentication.SubjectLocalisationWO;
import com.melvetor.common.util.authentication.SubjectLocalisationWOFactory;
import com.melvetor.common.util.authentication.UserRequestWO;
import com.melvetor.common.util.authentication.UserRequestWOFactory;
import com.melvetor.common.util.context.AtbgApplicationContext;
import com.melvetor.common.util.entrypoint.AesTemporaryStaticEntryPointHolder;
import com.melvetor.common.util.file.FileUtility;
import com.melvetor.common.util.lock.LockLeaseWO;
import com.melvetor.guitar.bmxtoolkit.StlAbstractCommand;
import com.melvetor.microbio.antibiogram.ds.LockDS;
import com.melvetor.microbio.antibiogram.ds.exception.LockDSException;
import com.melvetor.ren.client.ScreenSaverUtilities;
import com.melvetor.ren.client.message.RenClientSystemMessageCode;
import com.melvetor.ren.client.views.RenFileChooserHelper;
import com.melvetor.ren.client.views.dataonlyupdate.wz.DataOnlyUpdateWKZoneController;
import com.melvetor.ren.client.views.dataonlyupdate.wz.DataOnlyUpdateWKZoneModel;
import com.melvetor.ren.client.views.share.IconMessageDialogBox;
import com.melvetor.ren.common.enums.dataonlyupdate.PatchUpdateSystemMessageCode;
import com.melvetor.ren.common.exceptions.DataOnlyUpdateSrfException;
import com.melvetor.ren.cs.ClientServiceLocator;
import com.melvetor.ren.ds.alarm.AlarmDS;
import com.melvetor.ren.ds.config.GeneralConfigDS;
import com.melvetor.ren.ds.dataonlyupdate.DataOnlyUpdateDS;
import com.melvetor.ren.ds.dataonlyupdate.InvalidVersionForUpdateException;
import com.melvetor.ren.ds.dataonlyupdate.VersionReapplicationException;

import fr.melvetor.guitar.application.Application;
import fr.melvetor.guitar.bmxtoolkit.BmxAbstractAction;
import fr.melvetor.pepito.util.security.BmxLoginContext;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.net.InetAddress;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class StartDataOnlyUpdateCmd extends StlAbstractCommand {
	/** the logger for this class */
	private static final CommonLogger logger = new CommonLogger(StartDataOnlyUpdateCmd.class);
	
	/** index of the report button **/
	private static final int REPORT_BUTTON_INDEX = 1;

	/** ref to the instance **/ 
	private static StartDataOnlyUpdateCmd instance;
	/** translator **/
	private static final String GENERAL_INFORMATION_DIALOG_TEXT = "generalInformationDialogText";
	/** translator **/
	private static final String BCI_DUPLICATES_FOUND_TEXT = "bciUpdaterDuplicates";
	/** translator **/
	private static final String CD_REMINDER_DIALOG_TEXT = "cdReminderDialogText";
	/** translator **/
	private static final String INSTALL_UPDATE_BUTTON_TEXT = "installUpdateButton";
	/** translator **/
	private static final String UPDATE_COMPLETE_DIALOG_TITLE = "updateCompleteTitle";
	/** translator **/
	private static final String UPDATE_FAILED_DIALOG_TITLE = "updateFailedTitle";
	/** translator **/
	private static final String NEXT_STEPS = "nextSteps";
	/** translator */
	private static final String SRF_FAILED = "SRFEnablingFailed";
	/** Aes pdf report file name */
	private static final String AES_PDF_UPDATE_REPORT_NAME = "AesDataOnlyUpdateReport.pdf";
	/** The update report file name */
	private static final String HTM_REPORT_FILE_NAME = "BreakpointsReport.htm";
	/** translator **/
	private Translator translator = TranslatorFactory.getInstance().getTranslator();
	/** state manager **/
	private StateManager stateManager;
	/** wizard controller **/
	private DataOnlyUpdateWKZoneController wzController;
	/** text of the button that begins the update **/
	private String beginUpdateButtonString;
	/** are we on update error **/
	private boolean updateFailed;
	/** data only update model **/
	private DataOnlyUpdateWKZoneModel model;
	/** versionCheckFailed
	 * version dse caught **/
	private boolean versionCheckFailed;
	/** versionReapplicationFlag 
	 * same version dse caught **/
	private boolean versionReapplicationFlag;
	/** didUserCancel
	 * flag to check of user cancels at any step **/
	private boolean didUserCancel;
	/** alarm ds **/
	private AlarmDS alarmDS;
	/** Genereal Config DS implementation **/
	private GeneralConfigDS genConfigDS;
	/** aes context **/
	private AtbgApplicationContext aesContext;
	/** bci text to report **/
	private String bciText = "";
	/** flag indicating to add reference to next steps panel **/
	private boolean showNextSteps = false;
	/** flag indicating if SRF failed to be enabled **/
	private boolean srfFailedFlag = false;	
	/** msg for main reporter **/
	private SystemMessage patchMsg = null;
	

	/** flag for thread alive **/
	private boolean aesPingSessionNotificationThreadRunning;
	/** the thread to run **/
	private Thread                aesPingSessionNotificationThread;
	/** polling executor */
	private LongPollingExecutor pollingExecutor;
	
	private StartDataOnlyUpdateCmd() {
		alarmDS = ClientServiceLocator.getAlarmCS().getAlarmDS();
		genConfigDS = ClientServiceLocator.getGeneralConfigCS().getGeneralConfigDS();
		aesContext = (AtbgApplicationContext) AesTemporaryStaticEntryPointHolder.getInstance().getEntryPoint()
				.getAtbgApplicationContext();
	}

	/**
	 * Get the StartDataOnlyUpdateCmd instance.
	 *
	 * @return the singleton.
	 */
	public static StartDataOnlyUpdateCmd getInstance() {
		// The instance is created on the first call and reused for every later run. config must be
		// called before prePerform, which uses wzController and stateManager.
		if (instance == null) {
			instance = new StartDataOnlyUpdateCmd();
		}

		return instance;
	}
	
	/**
	 * configure the state manager, for next time access.
	 * @param stateManager the state manager to set.
	 * @param wzController the wizard controller to set.
	 */
	public void config(StateManager stateManager, DataOnlyUpdateWKZoneController wzController) {
		this.stateManager = stateManager;	
		this.wzController = wzController;	
		beginUpdateButtonString = this.translator.getText(this, INSTALL_UPDATE_BUTTON_TEXT);
	}
	
	/**
	 * Prepare for the command by setting the appropriate state.
	 * @param action the calling action
	 */
	@Override
	public void prePerform(BmxAbstractAction action) {
		ScreenSaverUtilities.disableScreenSaver();
		wzController.setUpdateInProgress(true);
		stateManager.setCurrentState("Update running");
		// Because the instance is a singleton, every per-run flag and result from the previous
		// update is cleared here.
		updateFailed = false;
		versionCheckFailed = false;
		versionReapplicationFlag = false;
		model = null;
		showNextSteps = false;
		this.patchMsg = null;		
		bciText = "";
		srfFailedFlag = false;
	}

	/**
	 * {@inheritDoc}
	 * @param action the action being invoked.
	 */
	@Override
	public void perform(BmxAbstractAction action) {
		// show message and cd insert message box
		boolean displayDialogBox = displayCDInsertMessage();
		if (!displayDialogBox) {
			abort();
			return;
		}
		
		RenFileChooserHelper.disableWindowsZipFileLoading();
		DataOnlyUpdateFileChooser updateChooser = new DataOnlyUpdateFileChooser();
		Application app = (Application) Application.getComponent("Application");
		int returnVal = updateChooser.showDialog(app.getUserInterface(), beginUpdateButtonString);
		// Zip loading is re-enabled as soon as the dialog closes, before either outcome below is
		// handled.
		RenFileChooserHelper.enableWindowsZipFileLoading();
		
		if (returnVal != JFileChooser.APPROVE_OPTION) {
			// User clicked cancel
			abort();
			return;
		}
		
		try {
			File knowledgeBaseDataFile = FileUtility.convertToUNC(updateChooser.getSelectedFile());
			model = wzController.loadDataFromFile(knowledgeBaseDataFile);
		}catch(Exception e){
			logger.fatal("perform","Unable to load update file",e);
			abort();
			return;
		}
		
		// the user should have the chance to review the data being loaded
		boolean continueWithEdit = displayVerificationDialog();
		if(continueWithEdit){
			logger.severe("\n\t**** TRACER **** About to start the messageListener thread"); 
			UserRequestWO aesUserRequest = buildUserRequest();
			wzController.startMessageListener();
			performUpdate(aesUserRequest);
		} 
		else {
			// User cancelled update
			logger.info("perform","User canceled update");
			abort();
		}
	}
	
	/**
	 * Build the UserRequestWO to be used throughout this update process
	 */
	private UserRequestWO buildUserRequest() {
		UserRequestWO requestWO = null;
		// On any failure abort() is requested, and the request is returned as far as it was built,
		// which may be null.
		try {
			// Build the aesUserRequest to be used during the import
			requestWO = UserRequestWOFactory.getUserRequestWOFactory().createUserRequestWO();
			// A new random id is made for each update run.
			requestWO.setId(UUID.randomUUID()); // Unique id for tracking in logs
			SubjectLocalisationWO subject = SubjectLocalisationWOFactory.getSubjectLocalisationWOFactory()
					.createSubjectLocalisationWO();
			subject.setSubjectName(((BmxLoginContext) BmxLoginContext.getInstance()).getUserName());
			subject.setHostName(InetAddress.getLocalHost().getCanonicalHostName());
			requestWO.setSubject(subject);
		} catch (Exception e) {
			abort();
		}		
		return requestWO;
	}
	
	/**
	 * Returns <code>true</code> if the antibiotic/breakpoint update knowledge-base update contains AES changes.
	 * False otherwise
	 *
	 * @param updateModel the model representing the KB data from the import file
	 */
	private boolean needsAes(DataOnlyUpdateWKZoneModel updateModel) {
		// Breakpoint changes need the AES lock and polling just as AES changes do.
		return updateModel.hasAESChanges() || updateModel.hasBreakpointChanges();
	}

	/**
	 * This method will "recursively" check if the given throwable is an AesUsrCancelDSException.
	 *
	 * @param e any <code>throwable{/code>
	 * @return true if the given throwable contains an AesUsrCancelDSException, false otherwise.
	 */
	protected boolean containsAesUserCancelDSException(Throwable e) {
		boolean result = false;

		// This walks the getCause() chain until it finds a match or reaches a null cause. The
		// argument must not be null, because a null fails the instanceof test and then getCause()
		// is called on it.
		if (e instanceof AesUserCancelOperationDSException) {
			result = true;
		} else {
			if (e.getCause() != null) {
				result = containsAesUserCancelDSException(e.getCause());
			}
		}

		return result;
	}
	
	/**
	 * Perform the actual update to the local database.
	 * @param aesUserRequest Security details of the user performing the update
	 */
	protected void performUpdate(UserRequestWO aesUserRequest) {
		boolean isAESNeeded = needsAes(model);

		// The order matters: the lock and polling are set up before the data source runs the
		// update, and the lock is released after it. If the update throws, handleException
		// releases the lock, but only if this subject still holds it.
		try {
			// This flag is reset here per run rather than in prePerform. The finally block and
			// postPerformOnAbort read it.
			didUserCancel = false;			
			//// Lock the AES KB if needed
			if (isAESNeeded) {
				grabAESLocksAndPingForAliveStatus(aesUserRequest);
				startPollingForAesMessage(aesUserRequest);
			}

			Map<String, Object> updateResult = wzController.getDataSource()
					.performUpdate(model.getKnowledgeBaseDataFile().getCanonicalPath(), aesUserRequest);

			if (isAESNeeded) {
				releaseAESLocksAndStopPingingForAliveStatus(aesUserRequest);
			}
						
			renderReports(updateResult);
		} catch(InvalidVersionForUpdateException dse){
			logger.fatal("perform","Unable to perform update",dse);
			versionCheckFailed = true;
			handleException(dse, aesUserRequest);
		} catch(VersionReapplicationException ve){
			logger.fatal("perform","Unable to perform update",ve);
			versionReapplicationFlag = true;
			handleException(ve, aesUserRequest);
		} catch(DSException dsEx){
			// A user cancel may sit anywhere in the cause chain, so the whole chain is searched
			// before the exception is treated as a failure.
			if(this.containsAesUserCancelDSException(dsEx)){				
				// Set the aborted flag
				logger.info("perform", "user cancelled update");
				didUserCancel = true;
			} else {
				logger.fatal("perform", "Unable to perform update", dsEx);
				updateFailed = true;
			}
			handleException(dsEx, aesUserRequest);
		} catch(Throwable e){
			logger.fatal("perform","Unable to perform update",e);
			updateFailed = true;
			handleException(e, aesUserRequest);
		} finally{		
			try {
				// The update log is copied after a success and after any failure, but not when the
				// user cancelled. A failed copy is only logged.
				if(!didUserCancel){
					copyLogToDesktop();
				}
			} catch (Exception e) {
				logger.warning("Was unable to copy update log to user desktop, see log folder");
			}
		}
	}

	/**
	 * Release the Aes locks 
	 * 
	 * @throws LockDSException if any exceptions
	 */
	private void releaseAESLocksAndStopPingingForAliveStatus(UserRequestWO aesUserRequest) throws LockDSException {
		stopAesPingSessionNotification();
		LockDS lockDS = (LockDS)this.aesContext.getBS(LockDS.class.getName());				
		// Unlock the AES KB
		lockDS.setLockInUnlockMode(aesUserRequest.getSubject());
	}
	
	/**
	 * Stop pinging and release the Aes lock if it is still kept by this user
	 * 
	 * @throws LockDSException if any exceptions
	 */
	private void releaseStopPingingForAliveStatusAndReleaseLockIfStillKept(UserRequestWO aesUserRequest) throws LockDSException {
		stopAesPingSessionNotification();
		LockDS lockDS = (LockDS)this.aesContext.getBS(LockDS.class.getName());	
		
        // The lock is released only if it is still held by this subject in read-only or read-write
        // mode.
        if(lockDS.isLockInReadOnlyModeForMe(aesUserRequest.getSubject()) ||
                lockDS.isLockInReadWriteModeForMe(aesUserRequest.getSubject())) {
        	lockDS.setLockInUnlockMode(aesUserRequest.getSubject());
        }		
	}
		
	/**
	 * This method will attempt to grab the AES KB lock, ensuring he is the only one writing to the file.
	 * 
	 * @param aesUserRequest the subject
	 * @throws LockDSException any exception
	 */
	private void grabAESLocksAndPingForAliveStatus(UserRequestWO aesUserRequest) throws LockDSException {
		LockDS lockDS = (LockDS)this.aesContext.getBS(LockDS.class.getName());	
		
		{
			LockLeaseWO lease = lockDS.setLockInReadWriteMode(aesUserRequest.getSubject());
			
			// The ping thread is started only for a positive expiration time, because that value
			// is the sleep interval between extensions. Thread.sleep rejects negative values, and
			// zero would extend the lease without pause.
			if ((lease.getClientExpirationTime() > 0)) {
				startAesPingSessionNotification(new AesLockThreadNotifyComponentOnError() {					
					/**
					 * {@inheritDoc}
					 */
					@Override
					public void performOnError(final Exception e) {
						// This runs on the ping thread, not on the thread running the update.
						updateFailed = true;
						logger.fatal("perform", "Unable to perform update: aes pingException", e);
						abort();
						
					}
				}, lease, aesUserRequest.getSubject(), lockDS);
			}
		}		
	}
	
	/**
	 * @param aComponent component that will be call in case of error
	 * @param aLease current lease
	 * @param aSubject the subject holding the lock
	 * @param aLockDS the lock service
	 */
	private void startAesPingSessionNotification(final AesLockThreadNotifyComponentOnError aComponent,
			final LockLeaseWO aLease,final SubjectLocalisationWO aSubject, final LockDS aLockDS) {
		// At most one ping thread is started per reference. A call made while a thread is still
		// referenced is ignored until stopAesPingSessionNotification clears it.
		if (null == this.aesPingSessionNotificationThread) {
			this.aesPingSessionNotificationThread = new Thread(new SessionNotificationThread(aComponent, aLease, aSubject, aLockDS));
			this.aesPingSessionNotificationThread.start();
		}
	}	
	
	/**
	 * Stop thread.
	 */
	public void stopAesPingSessionNotification() {
		// The thread is not interrupted. It sees the cleared flag at its next loop check, which
		// can come after a full sleep interval.
		this.aesPingSessionNotificationThreadRunning = false;
		this.aesPingSessionNotificationThread = null;
	}
	
	/** inner class used as thread to ping the server to check for lease expiration */
	class SessionNotificationThread implements Runnable {		
		private AesLockThreadNotifyComponentOnError component;
		private LockLeaseWO currentLease;
		private SubjectLocalisationWO currentSubject;
		private LockDS lockDS;
		
		/**
		 * @param aComponent component that will be call in case of error
		 * @param aCurrentLease current lease
		 * @param aSubject the subject holding the lock
		 * @param aLockDS the lock service
		 */
		public SessionNotificationThread(final AesLockThreadNotifyComponentOnError aComponent,
				final LockLeaseWO aCurrentLease,final SubjectLocalisationWO aSubject, final LockDS aLockDS) {
			super();
			this.component = aComponent;
			this.currentLease = aCurrentLease;
			this.currentSubject = aSubject;
			this.lockDS = aLockDS;
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void run() {
			// The running flag is set by the thread itself when it starts, not by
			// startAesPingSessionNotification.
			StartDataOnlyUpdateCmd.this.aesPingSessionNotificationThreadRunning = true;
			LockLeaseWO l_newLease = this.currentLease;
			
			boolean l_infiniteRetries = this.currentLease.getClientRetries() < 0;
			
			// On a successful extension the inner loop ends and the outer loop starts a new round
			// with the retry count of the lease just returned. A negative retry count on the first
			// lease means the extension is retried for as long as the flag stays set.
			while (StartDataOnlyUpdateCmd.this.aesPingSessionNotificationThreadRunning) {
				int l_maxTry = l_newLease.getClientRetries();
				while ((l_maxTry > 0 || l_infiniteRetries)
					   && StartDataOnlyUpdateCmd.this.aesPingSessionNotificationThreadRunning) {
					try {
						l_newLease = lockDS.extendLeaseForMe(l_newLease,
														  this.currentSubject);
						l_maxTry = 0;				
					} catch (LockDSException l_e) {
						// Do nothing except if we are not in infinite retries
						if (!l_infiniteRetries) {
							// With a finite retry count, each failed extension uses up one try.
							// The loop ends once the count reaches zero or the flag is cleared.
							if (l_maxTry > 0) {
								l_maxTry--;
							}
							if (l_maxTry == 0) {
								stopAesPingSessionNotification();
								Serializable l_param[] = new Serializable[1];
								l_param[0] = this.currentSubject.getSubjectName();
								component.performOnError(new LockDSLeaseException(l_param));
							}
						}
					}finally{
						// This runs after every attempt, whether it succeeded or failed, so
						// attempts are spaced by the client expiration time of the latest lease.
						// The sleep is skipped once the flag has been cleared.
						try {
							if (StartDataOnlyUpdateCmd.this.aesPingSessionNotificationThreadRunning) {
								Thread.sleep(l_newLease.getClientExpirationTime());
							}
						} catch (final InterruptedException e) {
							// An interrupted sleep is reported to the component, which marks the
							// update failed and aborts. The loop itself keeps running while the
							// flag is still set.
							this.component.performOnError(e);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Flags SRF failures, stops the AES polling and aborts the command.
	 * @param t the exception that stopped the update
	 */
	private void handleException(Throwable t, UserRequestWO aesUserRequest) {
		// Only the directly suppressed exceptions are checked here, not their causes. The SRF flag
		// can also be set from the update result in renderSrfEnableReport.
		Throwable[] suppressed = t.getSuppressed();
		for(Throwable s : suppressed) {
			if (s instanceof DataOnlyUpdateSrfException) {
				srfFailedFlag = true;
				break;
			}
		}
		stopAesPollingDueToException(t, aesUserRequest);
		
		abort();		
	}
	
	/**
	 * Stop the AES polling execution
	 * 
	 * @param t The Throwable that resulted in the shutdown
	 */
	private void stopAesPollingDueToException(Throwable t, UserRequestWO aesUserRequest) {
		if (pollingExecutor != null) {
			// The executor is stopped unless it has both finished and already been stopped by an
			// exception. When no AES work was needed, pollingExecutor is null and only the lock
			// check below runs.
			if(!pollingExecutor.isJobDone() || !pollingExecutor.isStopDueToException()) {
				pollingExecutor.stopDueToException(t);
			}
		}
		
		try {
			releaseStopPingingForAliveStatusAndReleaseLockIfStillKept(aesUserRequest);
		} catch (LockDSException ldse) {
			logger.warning("stopAesPollingDueToException", "Was unable to unlockAES", ldse);
		}
	}	
	
	/**
	 * Start the polling framework for AES user interface interaction messages
	 * 
	 * @throws SystemException the exception
	 */
	private void startPollingForAesMessage(UserRequestWO aesUserRequest) throws SystemException {
		JobStatusDS l_jobStatusDS= (JobStatusDS)this.aesContext.getBS(JobStatusDS.class.getName());
		AesImportUserInteractionPanelBuilderBS l_uipBS = (AesImportUserInteractionPanelBuilderBS) this.aesContext
				.getBS(AesImportUserInteractionPanelBuilderBS.class.getName());
		AesConfigUserInteractionProviderAdapter l_userInteractionProviderAdapter = new AesConfigUserInteractionProviderAdapter();
		l_userInteractionProviderAdapter.setAesModelProvider(new AesDefaultModelBuilder().newModelProvider(this.aesContext));		
		l_userInteractionProviderAdapter.setImportUserInteractionPanelBuilder(l_uipBS);				
		UserInteractionProviderPollingResultHandler l_uipHandler = new UserInteractionProviderPollingResultHandler();
		l_uipHandler.setRequest(aesUserRequest);
		l_uipHandler.setJobStatusDS(l_jobStatusDS);
		l_uipHandler.setUserInteracationProviderToCall(l_userInteractionProviderAdapter);
		this.pollingExecutor = new LongPollingExecutor(aesUserRequest, l_jobStatusDS);
		this.pollingExecutor.addResultHandler(l_uipHandler);
		
		Thread uiPollingRunnable = new Thread(this.pollingExecutor);
		
		uiPollingRunnable.start();
	}
	
	/**
	 * Renders all reports from the update result.
	 * @param updateResult the result of the update
	 * @throws Exception
	 */
	private void renderReports(Map<String, Object> updateResult) throws Exception {
		// Each render step reads its own key from the result map and does nothing when that key is
		// absent. bciText, patchMsg and srfFailedFlag are read later by
		// displayUpdateCompleteDialog.
		renderAESReport(updateResult);		
		renderBCIDuplicatesFoundReport(updateResult);
		renderPatchUpdateReport(updateResult);
		renderSrfEnableReport(updateResult);
	}
	
	/**
	 * Appends the update log to a copy on the user desktop.
	 * @throws Exception
	 */
	private void copyLogToDesktop() throws Exception {
		String logFileLocation = getOriginalLogFileLocation();
		File sourceFile = new File(logFileLocation);
		String finalUpdateLog = getUserDesktopPath() + sourceFile.getName();
		File destinationFile = new File(finalUpdateLog);
		List<String> logLines = FileUtility.readLines(sourceFile, Charset.defaultCharset().name());
		
		for (String line : logLines) {
			// The log is appended, not overwritten, so repeated runs build up in the same desktop
			// file. Every line ends in CRLF, and a blank line separates one run from the next.
			FileUtility.append(destinationFile, line + "\r\n", Charset.defaultCharset().name());
		}
		
		FileUtility.append(destinationFile, "\r\n", Charset.defaultCharset().name());
	}
	

	
	/**
	 * @return the location of the update log file
	 */
	private String getOriginalLogFileLocation() {
		DataOnlyUpdateDS dataOnlyUpdateDS = ClientServiceLocator.getDataOnlyUpdateCS().getDataOnlyUpdateDS();
		String logFileLocation = dataOnlyUpdateDS.getLogFileLocation();
		return logFileLocation;
	}

	/**
	 * Renders the AES update report to the user desktop and copies it to the log folder.
	 * @param aUpdateResult the result of the update
	 * @throws Exception
	 */
	private void renderAESReport(Map<String, Object> aUpdateResult) throws Exception {
		AesKnowledgeBaseUpdateExtractionQueryWO l_query = (AesKnowledgeBaseUpdateExtractionQueryWO) aUpdateResult
				.get("AES_UPDATE_REPORT_QUERY");
			
		if (l_query != null) {
			AesKnowledgeBaseUpdateRendererReportingBS rendererBS = (AesKnowledgeBaseUpdateRendererReportingBS) aesContext.getBS(AesKnowledgeBaseUpdateRendererReportingBS.class.getName());		
			AesKnowledgeBaseUpdateExtractorReportingBS extractorDS = (AesKnowledgeBaseUpdateExtractorReportingBS) aesContext.getBS(AesKnowledgeBaseUpdateExtractorReportingBS.class.getName());
			ExtractionResults l_extractionResult = extractorDS.setExtraction(l_query);
			
			// Generate the report PDF
			AesModelProviderIF l_modelProvider = new AesDefaultModelBuilder().newModelProvider(this.aesContext);					
			ReportOutput reportOutput = rendererBS.setRenderer(l_extractionResult, l_modelProvider);

			String originalReportLocation = getUserDesktopPath() + AES_PDF_UPDATE_REPORT_NAME;
			reportOutput.save(null, originalReportLocation, null);
			
			copyAesReportToLogFolder(originalReportLocation);
		}
	}

	private void renderBCIDuplicatesFoundReport(Map<String, Object> aUpdateResult) throws Exception {
		String path = (String)aUpdateResult.get("BciLoaderStepKey");
		
		if(path != null){
			String args[] = {path};
			bciText = translator.getText(this, BCI_DUPLICATES_FOUND_TEXT, args);
		}
	}
	
	/**
	 * 
	 * @param updateResult the result of the update
	 */
	private void renderPatchUpdateReport(Map<String, Object> updateResult) {
		PatchUpdateSystemMessageCode result = 
				(PatchUpdateSystemMessageCode) updateResult.get("PatchUpdateStep");

		if (result != null) {			
			// A patch step code in the result means the patch step failed. This message then
			// replaces the success message in postPerform, and the next steps text is added.
			patchMsg = 
					new SystemMessage("Failed.", result, new Serializable[] { model.getRelease() });
			showNextSteps = true;
		}
	}
	
	private void renderSrfEnableReport(Map<String, Object> updateResult) {
		DataOnlyUpdateSrfException ex = 
				(DataOnlyUpdateSrfException) updateResult.get("SrfEnablingFailed");
		
		if (ex != null) {			
			logger.log(Level.WARNING, "Failed to activate SRF organisms", ex);
			srfFailedFlag = true;
		}
	}
	
	/**
	 * 
	 * @param originalReportLocation the original location of the AES update report
	 */
	private void copyAesReportToLogFolder(String originalReportLocation) {
		File sourceFile = new File(originalReportLocation);
		DataOnlyUpdateDS dataOnlyUpdateDS = ClientServiceLocator.getDataOnlyUpdateCS().getDataOnlyUpdateDS();
		String logFileLocation = dataOnlyUpdateDS.getLogFileLocation();
		File renCoreLogFile = new File(logFileLocation);
		// The report is placed in the same folder as the update log. A failed copy is only logged,
		// and the desktop copy stays.
		String destination = renCoreLogFile.getParent() + "/" + AES_PDF_UPDATE_REPORT_NAME;
		try {
			FileUtility.copy(sourceFile, new File(destination));
		} catch (IOException e) {
			logger.warning("Was unable to copy AES report to log folder, see user desktop");
		}
	}
	
	/**
	 * Prompts the user with a verification window that displays the update
	 * change summary.
	 * 
	 * @return true if user says to continue, false otherwise
	 */
	protected boolean displayVerificationDialog() {
		String args[] = {model.getRelease()};
		String title = translator.getText(this, "dialogTitle");
		String generalText = translator.getText(this, GENERAL_INFORMATION_DIALOG_TEXT, args);
		
		JPanel panel = new VerificationDialogPanel().createDialogPanel(model);
		boolean continueWithEdit = RenDialogBoxUtil.showPanelDialogBox(panel, title, generalText);
		
		return continueWithEdit; 
	}
	
	/**
	 * Prompts the user with the cd insert message prompt and the date of the update
	 * 
	 * @return true if user says to continue, false otherwise
	 */
	protected boolean displayCDInsertMessage(){
		String reminderText = translator.getText(this, CD_REMINDER_DIALOG_TEXT);
		return RenDialogBoxUtil.showConfirmDialogBox(reminderText);
	}
	
	/**
	 * @param action the calling Bmx Action.
	 */
	@Override
	public void postPerform(BmxAbstractAction action) {
		// perform is successful
		SystemMessage msg = (this.patchMsg == null) ?
				new SystemMessage("Successful.", RenClientSystemMessageCode.SUCCESSFUL_DATA_ONLY_UPDATE_MESSAGE) :
				this.patchMsg;
		
		// The dialog is shown first, then polling, the AES models and the UI state are reset. This
		// is the same order used by postPerformOnAbort.
		displayUpdateCompleteDialog(msg, "successIconLabel", UPDATE_COMPLETE_DIALOG_TITLE);
		
		stopAndClearAesPolling();
		resetAesModels();
		resetStateManager();
	}

	/**
	 * Post perform function that is called if the start DataOnlyUpdate is aborted.
	 * @param action the calling action.
	 */
	@Override
	public void postPerformOnAbort(BmxAbstractAction action) {
		String logFileLocation = getOriginalLogFileLocation();
		File sourceFile = new File(logFileLocation);
		String userDesktopPath = getUserDesktopPath();
		String finalUpdateLog = userDesktopPath + sourceFile.getName();
		
		// Is the perform failed
		if(updateFailed){
			// Show a dialog to the user with message about failure
			SystemMessage msg = new SystemMessage("Failed.", RenClientSystemMessageCode.FAILURE_DATA_ONLY_UPDATE_MESSAGE);
			showNextSteps = true;
			displayUpdateCompleteDialog(msg, "failureIconLabel", UPDATE_FAILED_DIALOG_TITLE);
		}
		// else if failed due to version check failure, show version check failed error
		else {
			String currentVersion;
			
			try {
				DataOnlyUpdateDS dataOnlyUpdateDS = ClientServiceLocator.getDataOnlyUpdateCS().getDataOnlyUpdateDS();
				currentVersion = dataOnlyUpdateDS.getCurrentVersionInformation();
			} catch (DSException e) {
				// The DSException is rethrown unchecked, so the cleanup calls at the end of this
				// method are not reached in that case.
				throw new RuntimeSystemException(e);
			}
			
			if(versionCheckFailed){		
				SystemMessage msg = new SystemMessage("Failed.", 
						RenClientSystemMessageCode.FAILURE_DATA_ONLY_UPDATE_VERSION_MESSAGE,
						new Serializable[]{currentVersion, model.getRelease()});
				displayUpdateCompleteDialog(msg, "failureIconLabel", UPDATE_FAILED_DIALOG_TITLE);
			}		
			// else if the failure occured due to same version
			else if(versionReapplicationFlag){
				SystemMessage msg = new SystemMessage("Failed.",
						 RenClientSystemMessageCode.FAILURE_DATA_ONLY_UPDATE_SAME_VERSION_MESSAGE,
						 new Serializable[]{currentVersion});
				displayUpdateCompleteDialog(msg, "failureIconLabel", UPDATE_FAILED_DIALOG_TITLE);
			}
			// Did the user do the cancel?
			else if(didUserCancel){
				//make sure that the prohibition of aes model is correctly restored. A shutdown or a kill during the update
				//simulate the MCL abort.
				wzController.cancelUpdate();
			}
		}
		
		stopAndClearAesPolling();
		resetAesModels();
		resetStateManager();
	}
	
	/**
	 * @return the path of the user desktop folder
	 */
	private String getUserDesktopPath() {
		Map<String, String> environmentVars = System.getenv();
		// If USERPROFILE is C:\Users\op, this gives C:\Users\op\desktop\. An unset variable yields
		// the text "null" at the start of the path.
		String userDesktopPath = environmentVars.get("USERPROFILE") + "\\desktop\\";
		return userDesktopPath;
	}	

	/**
	 * 
	 * @param msg the message to display
	 * @param iconName the translator key of the icon
	 * @param dialogTitleKey the translator key of the dialog title
	 */
	private void displayUpdateCompleteDialog(SystemMessage msg, String iconName, String dialogTitleKey){
		translator.translate(this, "message", msg);
		String title = translator.getText(this, dialogTitleKey);

		// The icon label - we need to use this because we're not using Components
		JLabel icon = new JLabel();
		translator.translate(this, iconName, icon);  
		// Add a little padding
		icon.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
		
		IconMessageDialogBox dialog = 
				new IconMessageDialogBox(title, 
										 msg.getLocalizedText() + prepareSrfFailureMsg()+ prepareNextSteps() + bciText, 
										 icon);
		dialog.setVisible(true);
	}

	/**
	 * Stop the polling and discard the execution executor
	 */
	private void stopAndClearAesPolling() {
		// The executor is dropped here without a stop call. Stopping happens only in
		// stopAesPollingDueToException.
		pollingExecutor = null;
	}

	/**
	 * Resets the AES models / local peristor(s)
	 */
	private void resetAesModels() {
		AesModelManagerBS aesModelManagerBS = (AesModelManagerBS) aesContext.getBS(AesModelManagerBS.class.getName());
		try {
			// A failed reset is only logged, so the UI state reset that follows still runs.
			aesModelManagerBS.resetModels();
		} catch (SystemException sysEx) {
			sysEx.printStackTrace();
			logger.severe("resetAesModels(): an error has been thrown when trying to reset AES models");
		}
	}
	
	/**
	 * @return the next steps text, empty if not to be shown
	 */
	private String prepareNextSteps() {
		String nextSteps = "";
		if (showNextSteps){
			String logFileLocation = getOriginalLogFileLocation();
			File sourceFile = new File(logFileLocation);
			String userDesktopPath = getUserDesktopPath();
			String finalUpdateLog = userDesktopPath + sourceFile.getName();
			// The desktop path of the copied log is passed as the single argument of the next
			// steps text.
			String[] args = new String[] {finalUpdateLog};
			try {
				nextSteps = translator.getText(this, NEXT_STEPS, args);
			} catch (Exception e) {
				logger.info("Failed to prepare NextSteps", e.getMessage());
				// A missing translation is shown inline instead of failing the dialog.
				nextSteps = "\nNot Found: " + e.getMessage();
			}
		}
		
		return nextSteps;
	}

	/**
	 * @return the SRF failure text, empty if SRF did not fail
	 */
	private String prepareSrfFailureMsg() {
		String srfFailure = "";
		if (this.srfFailedFlag){
			try {
				srfFailure = translator.getText(this, SRF_FAILED);
			} catch (Exception e) {
				logger.info("Failed to prepare srfFailure", e.getMessage());
				srfFailure = "\nNot Found: " + e.getMessage();
			}
		}
		
		return srfFailure;
	}	


	/**
	 * Function to reset the UI components so we can display the start screen
	 */
	protected void resetStateManager() {
		// This undoes the screen saver, progress and state changes made in prePerform.
		ScreenSaverUtilities.enableScreenSaver();
		wzController.setUpdateInProgress(false);			
        stateManager.setCurrentState("No Update running");
	}
}

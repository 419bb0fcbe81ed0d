/*
 * Runs a data-only knowledge base update from an update archive file in three separate
 * transactions. The first deactivates every active SRF organism, the second loads and runs the
 * update steps packed in the file, and the third reactivates those same organisms whatever the
 * outcome. Progress goes out as DataOnlyUpdateMessage objects on an in-memory queue, which clients
 * drain one at a time through getLatestUpdateStatus. All steps share one configuration map built
 * per run, holding loaders, the backup strategy, the user request and the marker file, and they
 * all write into one result map. On success the user log is copied under the update folder and the
 * application descriptor XML gets the current version and install date.
 */
package com.melvetor.ren.ds.dataonlyupdate;

import com.melvetor.aes.bs.miscellaneous.AesMiscellaneousBS;
import com.melvetor.aes.bs.miscellaneous.AesMiscellaneousBSImpl;
import com.melvetor.common.exception.DSException;
import com.melvetor.common.exception.PropertyNotFoundException;
import com.melvetor.common.exception.ReadBSException;
import com.melvetor.common.exception.ReadDSException;
import com.melvetor.common.exception.UpdateDSException;
import com.melvetor.common.message.CommonSystemMessageCode;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.common.util.ThreadUtil;
import com.melvetor.common.util.authentication.UserRequestWO;
import com.melvetor.common.util.file.FileUtility;
import com.melvetor.common.util.wo.WOException;
import com.melvetor.dou.DataOnlyUpdateModel;
import com.melvetor.dou.DataOnlyUpdateStepException;
import com.melvetor.ren.bs.BSLookupUtil;
import com.melvetor.ren.bs.RenBaseBS;
import com.melvetor.ren.bs.alarm.AlarmBS;
import com.melvetor.ren.bs.assay.ASTAssayBS;
import com.melvetor.ren.bs.config.GeneralConfigBS;
import com.melvetor.ren.bs.externalization.FileBSException;
import com.melvetor.ren.bs.externalization.backup.RestoreBSException;
import com.melvetor.ren.bs.externalization.backup.impl.PoetBackupRestoreStrategy;
import com.melvetor.ren.bs.externalization.sessionaudit.RenSessionAuditBS;
import com.melvetor.ren.bs.externalization.sessionaudit.RenSessionAuditBSException;
import com.melvetor.ren.bs.hls.HlsConfigBS;
import com.melvetor.ren.common.enums.dataonlyupdate.PatchUpdateSystemMessageCode;
import com.melvetor.ren.common.enums.externalization.sessionaudit.ApplicationEventEnum;
import com.melvetor.ren.common.exceptions.DataOnlyUpdateSrfException;
import com.melvetor.ren.common.exceptions.RenDSInternalException;
import com.melvetor.ren.common.value.config.VersionInfo;
import com.melvetor.ren.common.value.messaging.DataOnlyUpdateMessage;
import com.melvetor.ren.common.value.messaging.DataOnlyUpdateMessageTypeEnum;
import com.melvetor.ren.common.value.messaging.Message;
import com.melvetor.ren.common.value.messaging.MessageService;
import com.melvetor.ren.common.value.srf.SRFOrganismHandle;
import com.melvetor.ren.common.value.srf.SRFOrganismInfo;
import com.melvetor.ren.common.value.srf.SRFOrganismSummary;
import com.melvetor.ren.common.value.srf.StatusEnum;
import com.melvetor.ren.da.bioart.BioARTConfigDA;
import com.melvetor.ren.ds.DSLookupUtil;
import com.melvetor.ren.ds.bci.BciConfigDS;
import com.melvetor.ren.ds.session.SessionDS;
import com.melvetor.ren.ds.srf.SRFDS;
import com.melvetor.ren.hibernate.IDHandle;
import com.melvetor.ren.hibernate.util.HibernateSessionTransactionContainer;
import com.melvetor.ren.hibernate.util.HibernateUtil;
import com.melvetor.ren.osutils.MediaAgentException;
import com.melvetor.vitek.kb.loader.ASTKBLoader;
import com.melvetor.vitek.kb.loader.BioARTLoader;
import com.melvetor.vitek.kb.loader.KnowledgeBaseUpdateDataFile;
import com.sun.org.apache.xerces.internal.jaxp.datatype.XMLGregorianCalendarImpl;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.w3c.dom.Attr;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Also serves as the MessageService passed to each step. send casts every message to
 * DataOnlyUpdateMessage, so it only accepts that type.
 */
public class DataOnlyUpdateDSImpl extends RenBaseBS implements DataOnlyUpdateDS, MessageService {

	/**
	 * Key for the marker file in the step configuration map. runSteps stores the file under it,
	 * and executeRollbackStep reads it back so a failed step's rollback can delete the file.
	 */
	protected static final String DOU_UPDATE_ACTIVE_MARKER_FILE_PROPERTY = "dou-updateActiveMarkerFile";

	/**
	 * getLogFileLocation appends this after the REN.base property and "/log". The leading slash
	 * supplies the separator between the two parts.
	 */
	protected static final String KB_UPDATE_LOG_FILENAME = "/KnowledgeBaseUpdateResults.log";

	public static final String APP_DESCRIPTOR_FILE_LOC = "";

	private static final String APP_NAME = "V2S";

	/**
	 * Serves two purposes: the element name matched case-insensitively in the descriptor XML, and
	 * the configuration key under which runSteps passes the update file's release to the steps.
	 */
	protected static final String PRODUCT_VERSION_TAG = "productVersion";

	private static final String INSTALLATION_DATE_TAG = "installationDate";

	private static final String APP_DESC_FILE_TAG = "applicationDescriptorFile";

	private static final String PRODUCT_NAME_TAG = "productName";

	private static final Logger logger = Logger.getLogger( DataOnlyUpdateDSImpl.class.getName() );

	/**
	 * Configuration key for the subject taken from the user request in
	 * createConfigurationProperties.
	 */
	private static final String DOU_SUBJECT = "dou_subject";

	/**
	 * Configuration key under which loadSteps stores the step loader's class loader, placed in the
	 * shared map once loading has succeeded.
	 */
	protected static final String KBU_CLASSLOADER = "KBU_CLASSLOADER";

	private ASTKBLoader astKBLoader = new ASTKBLoader();

	private BioARTLoader bioARTLoader = new BioARTLoader();

	/**
	 * Uses the inner subclass, so database-directory handling skips the marker file and every
	 * version check passes. The false argument goes to the superclass as
	 * shouldBackupRestorePostgres.
	 */
	private PoetBackupRestoreStrategy backupRestoreStrategy = new PoetBackupRestoreStrategyForDataOnlyUpdate( false );

	/**
	 * Replaced with a new ASTAnalysisEngineTask on every createConfigurationProperties call, so it
	 * always belongs to the latest run.
	 */
	private AnalysisEngineTask clearASTMemoryTask;

	// DA for the BioART system cache
	private BioARTConfigDA bioARTConfigDA;

	/**
	 * Unbounded queue. send never blocks, and each getLatestUpdateStatus call removes one message,
	 * so a message reaches only the first caller that polls it.
	 */
	private BlockingQueue<DataOnlyUpdateMessage> updateMsgQueue = new LinkedBlockingQueue<DataOnlyUpdateMessage>();

	private RenSessionAuditBS sessionAuditBS;

	private GeneralConfigBS generalConfigBS;

	private ASTAssayBS astAssayBS;

	private SessionDS sessionDS;

	private AesMiscellaneousBSImpl miscBS;

	private BciConfigDS bciConfigDS;

	private HlsConfigBS hlsConfigBS;

	private SRFDS srfDS;

	private AlarmBS alarmBS;

	/**
	 * @param miscBS the miscBS to set
	 */
	public void setMiscBS(AesMiscellaneousBSImpl miscBS) {
		this.miscBS = miscBS;
	}

	/**
	 * @return the miscBS
	 */
	public AesMiscellaneousBSImpl getMiscBS() {

		// Looked up lazily from the application context by the interface's class name, then cast
		// to the implementation type. A bean of another type would fail the cast here.
		if (miscBS == null) {
			miscBS = (AesMiscellaneousBSImpl) BSLookupUtil.getApplicationContext().getBean(
					AesMiscellaneousBS.class.getName());
		}
		return miscBS;
	}

	/**
	 * The order of steps matters. Clients are signalled first, which blocks about 31 seconds.
	 * Organisms are then deactivated in their own committed transaction, the steps run in a second
	 * one, and reactivation happens in the finally block. If deactivation itself throws, no
	 * reactivation is attempted, but the outer finally still ends the session's update state.
	 */
	@Override
	public Map<String, Object> performUpdate(String updateFilePath, UserRequestWO aesRequestWO)
	throws DSException {
		Map<String, Object> ret = null;
		changeServerStateToSignalRemoteClient();
		try {
			final List<IDHandle> activeSRFOrganismIDHandles = beforePerformUpdateImpl( updateFilePath );
			// One holder per throwable kind, so afterPerformUpdateImpl can see which failure
			// occurred and attach its own failure to it as suppressed.
			DSException tryDSException = null;
			RuntimeException tryRuntimeException = null;
			java.lang.Error tryError = null;
			try {
				TransactionWrappedAction<Map<String, Object>> implAction =
						new TransactionWrappedAction<Map<String, Object>>() {
					@Override
					public Map<String, Object> execute() throws DSException {
						return performUpdateImpl(updateFilePath, aesRequestWO);
					}
				};
				// ret stays null whenever the action throws. afterPerformUpdateImpl reads that
				// null as having no result map in which to record a reactivation failure.
				ret = executeWithinTransaction(implAction);
			} catch (DSException ex) {
				tryDSException = ex;
			} catch (RuntimeException ex) {
				tryRuntimeException = ex;
			} catch (java.lang.Error err) {
				tryError = err;
			} finally {
				afterPerformUpdateImpl( activeSRFOrganismIDHandles, updateFilePath, tryDSException, tryRuntimeException, tryError, ret );
			}
			// At most one holder is non-null, because only one catch clause can run. It is
			// rethrown unchanged, once reactivation has had its chance.
			if (tryDSException != null) {
				throw tryDSException;
			} else if (tryRuntimeException != null) {
				throw tryRuntimeException;
			} else if (tryError != null) {
				throw tryError;
			}
		} finally {
			// Runs on every path, including a failure while deactivating, so the session service
			// always leaves the update state.
			sessionDS.finishedDataOnlyUpdate();
		}
		return ret;
	}

	/**
	 * Clients see PRE_TASKS_STARTED, then PRE_TASKS_COMPLETE or PRE_TASKS_FAILED, then
	 * UPDATE_COMPLETE or UPDATE_FAILED. The version checks throw before any step runs, so a
	 * rejected file changes nothing.
	 */
	Map<String, Object> performUpdateImpl( String updateFilePath, UserRequestWO aesRequestWO)
	throws DSException {
		sendMessage( DataOnlyUpdateMessageTypeEnum.PRE_TASKS_STARTED );

		File updateFile = new File( updateFilePath );

		logger.info("performing DOU from file:" + updateFile );

		// create a file and open for writing
		File userLogFile = createUserLogFile( updateFile );
		// FileWriter without the append flag truncates the log, so each run starts an empty log at
		// the same fixed location.
		FileWriter userLogFileWriter;
		try {
			userLogFileWriter = new FileWriter( userLogFile.getCanonicalPath() );
		} catch (IOException e) {
			// This failure comes before anything is written, so it is reported as a pre-task
			// failure and no audit entry is made.
			sendMessage( DataOnlyUpdateMessageTypeEnum.PRE_TASKS_FAILED );
			SystemMessage message = new SystemMessage( CommonSystemMessageCode.DATA_ONLY_UPDATE_FAILURE, new Serializable[] { updateFile.getAbsolutePath() } );
			throw new RenDSInternalException( "Unable to create update log file.", message, e );
		}

		Map<String, Object> stepConfigurationProperties = null;
		try {
			stepConfigurationProperties = createConfigurationProperties( aesRequestWO );

			// Parses the archive early, so a missing or unreadable file fails into the generic
			// catch before any version comparison.
			getKnowledgeBaseUpdateModel( updateFilePath );
			// Throws VersionReapplicationException when the current version equals the file's
			// release. Throws InvalidVersionForUpdateException when the current version is in
			// neither the release nor the supported list.
			verifyVersion( updateFile, userLogFileWriter );

			sendMessage( DataOnlyUpdateMessageTypeEnum.PRE_TASKS_COMPLETE );
			writeStatusLogMessage( userLogFileWriter, "Beginning knowledge base update from file: " + updateFile.getAbsolutePath() );

			List<DataOnlyUpdateContainerStep> steps = loadSteps( stepConfigurationProperties, updateFile );
			writeStatusLogMessage( userLogFileWriter, "Finished loading list of knowledge base update steps." );

			// Steps run inside the transaction opened by performUpdate. Any step failure surfaces
			// here as RenDSInternalException, after UPDATE_FAILED has already been queued.
			Map<String, Object> stepsResult = runSteps(
					updateFile,
					stepConfigurationProperties,
					steps,
					userLogFileWriter);

			sendMessage( DataOnlyUpdateMessageTypeEnum.UPDATE_COMPLETE );
			writeStatusLogMessage( userLogFileWriter, "Done with all update steps." );

			// copy the log-file to /update/ folder
			File destDir = new File(getMelvetorVitekBase() + "\\update\\");
			// Reached only after every step succeeded. A failed run leaves its log only at
			// getLogFileLocation.
			destDir.mkdirs();
			File destFile = new File( destDir, "update.log" );
			FileUtility.copy( userLogFile, destFile );

			// update the V2S product version and installation date.
			String versionInfo = getCurrentVersionInformation();
			updateApplicationDescriptor(versionInfo);

			return stepsResult;
		} catch (IOException e) {
			SystemMessage message = new SystemMessage( CommonSystemMessageCode.DATA_ONLY_UPDATE_FAILURE, new Serializable[] { updateFile.getAbsolutePath() } );
			auditUpdateFailure( updateFile.getName() );
			sendMessage( DataOnlyUpdateMessageTypeEnum.UPDATE_FAILED );
			throw new RenDSInternalException( "Unable to write progress information to the update log file.", message, e);
		} catch (InvalidVersionForUpdateException e) {
			sendMessage(DataOnlyUpdateMessageTypeEnum.PRE_TASKS_FAILED);
			throw e;
		} catch (VersionReapplicationException vre ) {
			sendMessage( DataOnlyUpdateMessageTypeEnum.PRE_TASKS_FAILED );
			throw vre;
		} catch( Exception e ) {
			SystemMessage message = new SystemMessage( CommonSystemMessageCode.DATA_ONLY_UPDATE_FAILURE, new Serializable[] { updateFile.getAbsolutePath() } );
			auditUpdateFailure( updateFile.getName() );
			// loadSteps and runSteps send UPDATE_FAILED themselves before throwing RenDSInternalException.
			if (!(e instanceof RenDSInternalException)) {
				sendMessage( DataOnlyUpdateMessageTypeEnum.UPDATE_FAILED );
			}
			throw new DSException( message, e );
		} finally {
			try {
				// The writer is closed on every path, including version rejections. A failure to
				// close is only printed, so it cannot replace the exception already in flight.
				userLogFileWriter.close();
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
	}

	/**
	 * Runs in its own transaction, committed before the steps start, and returns the handles it
	 * deactivated so afterPerformUpdateImpl restores exactly that set. An empty list means nothing
	 * was changed. RuntimeExceptions are wrapped, while DSExceptions from the reads pass through
	 * unchanged.
	 */
	List<IDHandle> beforePerformUpdateImpl( String updateFilePath) throws DSException {
		final File updateFile = new File( updateFilePath );
		TransactionWrappedAction<List<IDHandle>> beforeImplAction =
				new TransactionWrappedAction<List<IDHandle>>() {
			@Override
			public List<IDHandle> execute() throws DSException {
				List<IDHandle> ret = getActiveSRFOrganismIDHandles( updateFile );
				if (!CollectionUtils.isEmpty( ret )) {
					// Set all active SRF organisms to inactive before running the DOU steps.
					logger.info( "Setting active SRF organisms to inactive before execution of DOU steps. idHandles=" + ret );
					updateSRFOrganismStatuses( ret, StatusEnum.INACTIVE, updateFile );
				}
				return ret;
			}
		};
		try {
			List<IDHandle> ret = executeWithinTransaction( beforeImplAction );
			return ret;
		} catch (RuntimeException ex) {
			SystemMessage message = new SystemMessage( CommonSystemMessageCode.DATA_ONLY_UPDATE_FAILURE, new Serializable[] { updateFile.getAbsolutePath() } );
			throw new RenDSInternalException( "Unable to complete getting list of active SRF orgranisms and deactivating them.", message, ex);
		}
	}

	void afterPerformUpdateImpl( List<IDHandle> previouslyActiveSRFOrganismIDHandles, String updateFilePath,
			DSException implDSException, RuntimeException implRuntimeException, java.lang.Error implError,
			Map<String, Object> ret) throws DSException {
		// Skipped entirely when nothing was deactivated, so a run with no active organisms opens
		// no third transaction.
		if (!CollectionUtils.isEmpty( previouslyActiveSRFOrganismIDHandles )) {
			final File updateFile = new File(updateFilePath);
			TransactionWrappedAction<Void> afterImplAction =
					new TransactionWrappedAction<Void>() {
				@Override
				public Void execute() throws DSException {
					logger.info( "Setting SRF organisms which were active before DOU steps back to being active. idHandles=" + previouslyActiveSRFOrganismIDHandles );
					updateSRFOrganismStatuses(previouslyActiveSRFOrganismIDHandles, StatusEnum.ACTIVE, updateFile);
					return null;
				}
			};
			Throwable suppressedException = null;
			try {
				executeWithinTransaction( afterImplAction );
			} catch (Throwable ex) {
				suppressedException = ex;
				// either the failure is recorded in ret, or an exception shall be thrown.
				if (suppressedException != null) {
					if (ret != null) {
						ret.put( "SrfEnablingFailed", suppressedException );
					} else {
						DataOnlyUpdateSrfException srfEx =
								new DataOnlyUpdateSrfException( suppressedException );
						handleSuppressedThrowable( srfEx, implDSException, implRuntimeException, implError );
					}
				}
			}
		}
	}

	/**
	 * Update the application descriptor file by setting the ProductVersion to the input version parameter
	 * and the installation date to today's date.
	 * @param version
	 */
	@Override
	public void updateApplicationDescriptor(String version) {
		try {
			File appDescFile = new File( getMelvetorVitekBase(), "appDescriptor.xml" );
			if( appDescFile.exists() == false) {
				// create a new application descriptor file if it does not exist.
				createNewApplicationDescriptor(appDescFile, version);
				return;
			}
			DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
			docFactory.setFeature( "http://xml.org/sax/features/external-general-entities", false );
			docFactory.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
			Document appDescriptor = docFactory.newDocumentBuilder().parse(appDescFile);
			Element root = appDescriptor.getDocumentElement();
			NodeList rootChildren = root.getChildNodes();
			for(int i=0; i< rootChildren.getLength(); i++) {
				Node rootChild = rootChildren.item(i);
				if(DataOnlyUpdateDSImpl.PRODUCT_VERSION_TAG.equalsIgnoreCase(rootChild.getNodeName())) {
					rootChild.setTextContent(version);
				}
				if(DataOnlyUpdateDSImpl.INSTALLATION_DATE_TAG.equalsIgnoreCase(rootChild.getNodeName())) {
					// Current local time, rendered in XML Schema dateTime form by the calendar
					// wrapper.
					rootChild.setTextContent( new XMLGregorianCalendarImpl( new GregorianCalendar() ).toString() );
				}
			}
			TransformerFactory transformFactory = TransformerFactory.newInstance();
			Transformer transformer = transformFactory.newTransformer();
			DOMSource source = new DOMSource(appDescriptor);
			OutputStream out = new FileOutputStream(appDescFile,false);
			StreamResult result = new StreamResult(out);
			// Keeps the DOCTYPE on rewrite, reduced to the last path segment. For example, a
			// system id of "/conf/dtd/desc.dtd" is written back as "desc.dtd".
			if(appDescriptor.getDoctype()!=null){
				String systemValue = (new File(appDescriptor.getDoctype().getSystemId())).getName();
				transformer.setOutputProperty(OutputKeys.DOCTYPE_SYSTEM, systemValue);
			}
			transformer.transform(source, result);
		} catch (Exception e) {
			DataOnlyUpdateDSImpl.logger.log(Level.WARNING, "Error editing the application descriptor file shared with Syclop",  e);
		}
	}

	/**
	 * Create an XML document for the Application Descriptor as
	 * <pre>
	 * <applicationDescriptorFile>
	 * 		<productName>V2S</productName>
	 * 		<productVersion>${version}</productVersion>
	 * 		<installationDate>${current date in YYYY-mm-ddThh:mm:ss.sTZD format}</installationDate>
	 * </applicationDescriptorFile>
	 * </pre>
	 * @param appDescFile
	 * @param version
	 * @throws IOException
	 * @throws TransformerException
	 * @throws ParserConfigurationException
	 */
	private void createNewApplicationDescriptor(File appDescFile, String version) throws IOException,
	TransformerException, ParserConfigurationException {
		// createNewFile returns false when the file already exists. In that case nothing is
		// written and the caller still returns without editing.
		boolean created = appDescFile.createNewFile();
		if(created == true) {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
	        DocumentBuilder builder = factory.newDocumentBuilder();
	        DOMImplementation impl = builder.getDOMImplementation();
	        Document appDescriptor = impl.createDocument( null, null, null );
            appDescriptor.setXmlVersion( "1.0" );
            Attr encoding = appDescriptor.createAttribute( "encoding" );
            encoding.setValue( "UTF-8" );

            Element fileElement =
            		appDescriptor.createElement( DataOnlyUpdateDSImpl.APP_DESC_FILE_TAG );
            // The namespace is set as an ordinary attribute, so the serialized root carries it
            // while the element itself is created without a namespace.
            fileElement.setAttribute( "xmlns", "http://application.v1.dfo.common.syclop.melvetor.fr" );
            appDescriptor.appendChild( fileElement );

            Element prodNameElement =
            		appDescriptor.createElement( DataOnlyUpdateDSImpl.PRODUCT_NAME_TAG );
            prodNameElement.setTextContent(DataOnlyUpdateDSImpl.APP_NAME);
            fileElement.appendChild( prodNameElement );

            Element prodVerElement =
            		appDescriptor.createElement( DataOnlyUpdateDSImpl.PRODUCT_VERSION_TAG );
            prodVerElement.setTextContent(version);
            fileElement.appendChild( prodVerElement );

            Element installDateElement =
            		appDescriptor.createElement( DataOnlyUpdateDSImpl.INSTALLATION_DATE_TAG );
            installDateElement.setTextContent( new XMLGregorianCalendarImpl( new GregorianCalendar() ).toString());
            fileElement.appendChild( installDateElement );

            TransformerFactory transformFactory = TransformerFactory.newInstance();
            Transformer transformer = transformFactory.newTransformer();
            DOMSource source = new DOMSource( appDescriptor );
            OutputStream out = new FileOutputStream( appDescFile, false );
            StreamResult result = new StreamResult( out );
            if(appDescriptor.getDoctype()!=null){
                String systemValue = (new File(appDescriptor.getDoctype().getSystemId())).getName();
                transformer.setOutputProperty(OutputKeys.DOCTYPE_SYSTEM,systemValue);
            }
            transformer.transform(source, result);
		}
	}

	/**
	 * Blocks the calling thread about 31 seconds in total before any update work starts, moving
	 * the session through the beginning and then the executing state.
	 */
	protected void changeServerStateToSignalRemoteClient() {
		sessionDS.beginningDataOnlyUpdate();
		ThreadUtil.sleepSeconds( 30 );
		sessionDS.executingDataOnlyUpdate();
		ThreadUtil.sleepSeconds( 1 );
	}

	/**
	 * Runs the audit on a fresh single-thread executor and waits at most 30 seconds. A timeout,
	 * interruption or task failure is only logged, so auditing never changes which exception the
	 * caller throws. The username is read here, on the calling thread.
	 */
	private void auditUpdateFailure(String sourceFile) {

		ExecutorService execService = Executors.newSingleThreadExecutor();

		AuditFailure task = new AuditFailure( sourceFile, sessionAuditBS.getLoggedInUsername() );
		Future<Integer> auditResult = execService.submit( task );

		try {
			auditResult.get( 30, TimeUnit.SECONDS );
		} catch (Exception e) {
			logger.log( Level.SEVERE, "auditing update failure failed", e );
		}

	}

	/**
	 * Returns 0 when the audit entry was added and 1 when the audit service threw.
	 * auditUpdateFailure only waits for the value and does not inspect it.
	 */
	private class AuditFailure implements Callable <Integer> {
		private final String sourceFile;
		private final String username;

		public AuditFailure( String sourceFile, String username ) {
			this.sourceFile = sourceFile;
			this.username = username;
		}

		@Override
		public Integer call() {
			Integer auditSuccess = 0;
			try {
				logger.log( Level.WARNING, "auditing update failure" );
				sessionAuditBS.addApplicationEntry(username, ApplicationEventEnum.DATA_ONLY_UPDATE_FAILED, "" , "", sourceFile);
			} catch (RenSessionAuditBSException e) {
				logger.log( Level.SEVERE, "auditing update failure failed", e );
				auditSuccess = 1;
			}
			return auditSuccess;
		}
	}

	@Override
	public String getLogFileLocation() {
		return new StringBuilder().append( System.getProperty( "REN.base" ) ).append( "/log" ).append( KB_UPDATE_LOG_FILENAME ).toString();
	}

	private void verifyVersion( File updateFile, FileWriter userLogFile ) throws Exception {
		String oldVersion = getCurrentVersionInformation();
		checkVersionMatch( oldVersion, updateFile, userLogFile );
	}

	@Override
	@Transactional(readOnly = true, propagation = Propagation.REQUIRED)
	public String getCurrentVersionInformation() throws DSException {
		try {
			return generalConfigBS.getProductVersionData().getVersion();
		} catch (ReadBSException e) {
			throw new DSException( e );
		}
	}

	/**
	 * Never returns false: it either returns true or throws. The supported list is split on commas
	 * with no trimming, so an exact match is required. For example, "1.0,1.1" accepts "1.1", but
	 * "1.0, 1.1" yields " 1.1", which fails. A failure is also written to the user log before
	 * throwing.
	 */
	protected boolean checkVersionMatch( String oldVersion, File updateFile, FileWriter userLogFile )
			throws Exception {
		DataOnlyUpdateModel knowledgeBaseUpdateModel = getKnowledgeBaseUpdateModel( updateFile.getCanonicalPath() );
		String supportedVersions = knowledgeBaseUpdateModel.getSupportedVersions();
		String[] splitVersionStrings = supportedVersions.split( "," );
		for (int i = 0; i < splitVersionStrings.length; i++) {
			if( oldVersion.equals( splitVersionStrings[i] )) {
				return true;
			}
		}
		if(oldVersion.equals(knowledgeBaseUpdateModel.getRelease() )) {
			writeStatusLogMessage( userLogFile, "The current version (" + oldVersion + ") matches the version in update file " + updateFile.getAbsolutePath() );
			throw new VersionReapplicationException();
		} else {
			writeStatusLogMessage( userLogFile, "Updating from version " + oldVersion + " not supported by update file " + updateFile.getAbsolutePath() );
			throw new InvalidVersionForUpdateException();
		}
	}

	/**
	 * Each entry is the current date, ":::", the message and CRLF. The flush after every entry
	 * keeps the file complete up to the last finished write.
	 */
	void writeStatusLogMessage(FileWriter userLogFile, String message) throws IOException {
		userLogFile.write( new Date() + ":::" );
		userLogFile.write( message + "\r\n" );
		userLogFile.flush();
	}

	private File createUserLogFile( File updateFile ) throws DSException {
		final String logFileLocation = getLogFileLocation();
		File file = new File( logFileLocation );
		try {
			// The return value is ignored, so an existing log file is reused. The opened
			// FileWriter then truncates it. The parent directory is not created here.
			file.createNewFile();
		} catch (IOException e) {
			SystemMessage message = new SystemMessage( CommonSystemMessageCode.DATA_ONLY_UPDATE_FAILURE, new Serializable[] { updateFile.getAbsolutePath() } );
			throw new RenDSInternalException( "Unable to create update log file: " + logFileLocation, message, e );
		}
		return file;
	}

	/**
	 * Catches Throwable, so even class-loading Errors from the archive become
	 * RenDSInternalException after UPDATE_FAILED is queued. The class loader is put into the
	 * configuration only when loading succeeded.
	 */
	protected List<DataOnlyUpdateContainerStep> loadSteps(Map<String, Object> stepConfigurationProperties,
			File updateFile) throws RenDSInternalException {
		try {
			DataOnlyUpdateContainerStepLoader dataOnlyUpdateContainerStepLoader =
					new DataOnlyUpdateContainerStepLoader();
			List<DataOnlyUpdateContainerStep> steps =
					dataOnlyUpdateContainerStepLoader.loadSteps(updateFile);
			stepConfigurationProperties.put( KBU_CLASSLOADER, dataOnlyUpdateContainerStepLoader.getLoader() );

			return steps;
		} catch (Throwable e) {
			sendMessage(DataOnlyUpdateMessageTypeEnum.UPDATE_FAILED);
			logger.severe("Unable to load update steps from update file: " + updateFile);
			SystemMessage message = new SystemMessage( CommonSystemMessageCode.DATA_ONLY_UPDATE_FAILURE, new Serializable[] { updateFile.getAbsolutePath() } );
			throw new RenDSInternalException(message, e);
		}
	}

	/**
	 * The marker file exists only while steps run. It is deleted here on success, or by
	 * executeRollbackStep after a successful rollback. The success audit entry records the old
	 * version, the new release and the file name. On failure, the message and stack trace go to
	 * the user log before wrapping. An IOException while writing those lines escapes unwrapped.
	 */
	private Map<String, Object> runSteps( File updateFile, Map<String, Object> stepConfigurationProperties,
			List<DataOnlyUpdateContainerStep> steps,
			FileWriter userLogFile)
	throws RenDSInternalException, IOException {
		Map<String, Object> stepsResult = null;
		try {
			String oldVersion = getCurrentVersionInformation();
			String newVersion = getUpdateVersion( updateFile );
			File updateActiveMarkerFile = createUpdateActiveMarkerFile();
			stepConfigurationProperties.put(DOU_UPDATE_ACTIVE_MARKER_FILE_PROPERTY, updateActiveMarkerFile);
			stepConfigurationProperties.put( PRODUCT_VERSION_TAG, newVersion );
			// This is the overload that runs the steps, not the public entry point, so there is no
			// recursion.
			stepsResult = performUpdate(steps, updateFile, stepConfigurationProperties, userLogFile);
			updateActiveMarkerFile.delete();
			sessionAuditBS.addApplicationEntry(
					ApplicationEventEnum.DATA_ONLY_UPDATE_PERFORMED, oldVersion, newVersion, updateFile.getName() );
			return stepsResult;
		} catch (Throwable e) {
			logger.severe( "Data only updated failed executing an update step." );
			sendMessage( DataOnlyUpdateMessageTypeEnum.UPDATE_FAILED );
			writeStatusLogMessage( userLogFile, "Error executing update step." );
			writeStatusLogMessage( userLogFile, e.getMessage() );
			e.printStackTrace( new PrintWriter( userLogFile, true ) );
			SystemMessage message = new SystemMessage( CommonSystemMessageCode.DATA_ONLY_UPDATE_FAILURE, new Serializable[] { updateFile.getAbsolutePath() } );
			throw new RenDSInternalException( message, e );
		}
	}

	/**
	 * The fixed name must match the one DouDatabaseDirectoryFilter rejects. createNewFile's result
	 * is ignored, so a marker file left by an earlier run is reused.
	 */
	protected File createUpdateActiveMarkerFile() throws Exception {
		File baseDir = new File( System.getProperty( "REN.melvetorVitek.base" ) );
		File file = new File( baseDir.getAbsolutePath(), "_KnowledgeBaseUpdateActive.tmp" );
		file.createNewFile();
		return file;
	}

	/**
	 * Steps run in list order and stop at the first failure, because executeContainerStep throws
	 * after rolling back only the failing step. Earlier steps are not rolled back here. Any step
	 * whose name starts with "PatchUpdateStep" is reported right after it runs.
	 */
	protected Map<String, Object> performUpdate(
			List<DataOnlyUpdateContainerStep> steps,
			File updateFile,
			Map<String, Object> stepConfigurationProperties,
			FileWriter userLogFile) throws RenDSInternalException, IOException {
		Map<String, Object> stepsResult = new HashMap<String, Object>();
		for (DataOnlyUpdateContainerStep step : steps) {
			writeStatusLogMessage( userLogFile, "Beginning execution of " + step.getStepName() );
			logger.info( "Performing step " + step.getStepName() );
			executeContainerStep( updateFile, stepConfigurationProperties, stepsResult, step );
			if (step.getStepName().startsWith( "PatchUpdateStep" )) {
				reportPatchUpdateStep( updateFile, stepsResult, userLogFile );
			}
			writeStatusLogMessage(userLogFile, "Finished execution of " + step.getStepName());
		}
		return stepsResult;
	}

	/**
	 * Reads two result keys. Logged exceptions are removed, so a later patch step does not report
	 * them again. A silent status is logged and removed from the results. A non-silent status
	 * stays and raises an alarm whose parameter is the update's release. An alarm failure is only
	 * printed into the user log.
	 */
	private void reportPatchUpdateStep(File updateFile,
			Map<String, Object> stepsResult,
			FileWriter userLogFile) throws IOException {
		PatchUpdateSystemMessageCode status =
				(PatchUpdateSystemMessageCode) stepsResult.get( "PatchUpdateStep" );
		@SuppressWarnings("unchecked")
		List<Exception> exceptions = (List<Exception>) stepsResult.get( "PatchUpdateException" );
		if (exceptions != null) {
			for (Exception e : exceptions) {
				writeStatusLogMessage( userLogFile, e.getMessage() );
				e.printStackTrace( new PrintWriter( userLogFile, true ) );
			}
			stepsResult.remove( "PatchUpdateException" );
		}
		if (status != null) {
			writeStatusLogMessage( userLogFile, status.getLogMessage() );
			if (status.isSilent()) {
				stepsResult.remove( "PatchUpdateStep" );
			} else {
				try {
					SystemMessage msg = new SystemMessage( status, new Serializable[] { getUpdateVersion( updateFile ) } );
					alarmBS.addAlarmBySystemMessage( msg );
				} catch (Exception e) {
					e.printStackTrace( new PrintWriter( userLogFile, true ) );
				}
			}
		}
	}

	/**
	 * Skips summaries with no organism handle or no business-object handle, and collects only
	 * ACTIVE ones. Returns an empty list, never null, when none qualify.
	 */
	private List<IDHandle> getActiveSRFOrganismIDHandles(File updateFile) throws RenDSInternalException {
		List<IDHandle> ret = new ArrayList<IDHandle>();
		try {
			SRFOrganismSummary[] summaries = getSrfDS().getAssociatedBiopatterns();

			for (SRFOrganismSummary summary : summaries) {
				SRFOrganismHandle orgHandle = summary.getOrgHandle();
				IDHandle boHandle = orgHandle != null ? orgHandle.getBOHandle() : null;
				if (boHandle != null) {
					StatusEnum status = orgHandle.getStatus();
					if (StatusEnum.ACTIVE.equals( status )) {
						ret.add( boHandle );
					}
				}
			}
			return ret;
		} catch (ReadDSException ex) {
			SystemMessage message = new SystemMessage( CommonSystemMessageCode.DATA_ONLY_UPDATE_FAILURE, new Serializable[] { updateFile.getAbsolutePath() } );
			throw new RenDSInternalException( message, ex );
		}
	}

	/**
	 * Stops at the first failing organism. The ones already changed are undone only because
	 * executeWithinTransaction marks the transaction rollback-only when this throws.
	 */
	private void updateSRFOrganismStatuses(List<IDHandle> ids, StatusEnum newStatus, File updateFile) throws RenDSInternalException {
		if (!CollectionUtils.isEmpty(ids)) {
			for (IDHandle idHandle : ids) {
				updateSRFOrganismStatus(idHandle, newStatus, updateFile);
			}
		}
	}

	/**
	 * Read-modify-write of the whole organism info, with only the status changed.
	 */
	private void updateSRFOrganismStatus(IDHandle idHandle, StatusEnum newStatus, File updateFile) throws RenDSInternalException {
		try {
			SRFOrganismInfo info = getSrfDS().getOrganismInfo( idHandle );
			info.setStatus( newStatus );
			getSrfDS().updateOrganismInfo( info );
		} catch (ReadDSException | UpdateDSException e) {
			SystemMessage message = new SystemMessage( CommonSystemMessageCode.DATA_ONLY_UPDATE_FAILURE, new Serializable[] { updateFile.getAbsolutePath() } );
			throw new RenDSInternalException( message, e);
		}
	}

	/**
	 * A fresh map per run, so values from one update never leak into the next. The preserve-data
	 * flag is the string "true", not a Boolean. getSubject may throw WOException, which
	 * performUpdateImpl wraps in DSException.
	 */
	protected Map<String, Object> createConfigurationProperties( UserRequestWO aesRequestWO )
			throws WOException, UnknownHostException {
		Map<String, Object> stepConfigurationProperties = new HashMap<String, Object>();
		stepConfigurationProperties.put( "backupRestoreStrategy", backupRestoreStrategy );
		stepConfigurationProperties.put( "astKBLoader", astKBLoader );
		stepConfigurationProperties.put( "bioartKBLoader", bioARTLoader );
		stepConfigurationProperties.put( "bioartCacheDA", bioARTConfigDA );
		clearASTMemoryTask = new ASTAnalysisEngineTask( astAssayBS );
		stepConfigurationProperties.put( "clearASTAnalysisMemory", clearASTMemoryTask );
		stepConfigurationProperties.put( "AES_USER_REQUEST", aesRequestWO );
		stepConfigurationProperties.put( "AES_PRESERVE_DATA", "true" );
		stepConfigurationProperties.put( DOU_SUBJECT, aesRequestWO.getSubject() );
		stepConfigurationProperties.put( "bci_config_ds", bciConfigDS );
		stepConfigurationProperties.put("hl7_config_bs", hlsConfigBS);
		return stepConfigurationProperties;
	}

	/**
	 * On any Throwable, only this step's rollback is attempted. A rollback failure is logged and
	 * dropped, so the original step failure is what gets wrapped and thrown.
	 */
	void executeContainerStep(File updateFile, Map<String, Object> stepConfigurationProperties,
			Map<String, Object> stepsResult, DataOnlyUpdateContainerStep step)
			throws RenDSInternalException {
		try {
			step.performUpdate( updateFile, this, stepConfigurationProperties, stepsResult );
		} catch (Throwable e) {
			try {
				executeRollbackStep(updateFile, stepConfigurationProperties, stepsResult, step);
			} catch (Throwable rollbackException) {
				logger.log(Level.SEVERE, "failed to rollback too", rollbackException);
			}
			SystemMessage message = new SystemMessage( CommonSystemMessageCode.DATA_ONLY_UPDATE_FAILURE, new Serializable[] { updateFile.getAbsolutePath() } );
			throw new RenDSInternalException(message, e);
		}
	}

	/**
	 * The marker file is deleted only when the step's rollback returns normally. A
	 * DataOnlyUpdateStepException leaves the marker in place and is wrapped.
	 */
	private void executeRollbackStep(File updateFile, Map<String, Object> stepConfigurationProperties,
			Map<String, Object> stepsResult, DataOnlyUpdateContainerStep step) throws RenDSInternalException {
		try {
			step.rollback(updateFile, this, stepConfigurationProperties, stepsResult);
			File updateActiveMarkerFile = (File) stepConfigurationProperties.get( DOU_UPDATE_ACTIVE_MARKER_FILE_PROPERTY );
			updateActiveMarkerFile.delete();
		} catch (DataOnlyUpdateStepException e) {
			SystemMessage message = new SystemMessage( CommonSystemMessageCode.DATA_ONLY_UPDATE_FAILURE, new Serializable[] { updateFile.getAbsolutePath() } );
			throw new RenDSInternalException(message, e);
		}
	}

	/**
	 * Reopens and parses the archive on every call, so each call reads the release from the file
	 * as it is now.
	 */
	private String getUpdateVersion(File updateFile) throws Exception {
		DataOnlyUpdateModel model = getKnowledgeBaseUpdateModel(updateFile);
		return model.getRelease();
	}

	@Override
	@Transactional(readOnly = true, propagation = Propagation.REQUIRED)
	public DataOnlyUpdateModel getKnowledgeBaseUpdateModel(String knowledgeBaseDataFilePath) throws Exception {
		return getKnowledgeBaseUpdateModel(new File(knowledgeBaseDataFilePath));
	}

	@Override
	public DataOnlyUpdateModel getKnowledgeBaseUpdateModel(File knowledgeBaseDataFile) throws ZipException, IOException {
		if (knowledgeBaseDataFile == null) {
			throw new IOException("Knowledgebase data file is null.");
		}
		KnowledgeBaseUpdateDataFile updateFile = new KnowledgeBaseUpdateDataFile(knowledgeBaseDataFile);
		DataOnlyUpdateModel model = new DataOnlyUpdateModel(updateFile.getUpdateProperties());
		model.setKnowledgeBaseDataFile(knowledgeBaseDataFile);
		return model;
	}

	@Override
	public String getMelvetorVitekBase() {
		return generalConfigBS.getMelvetorVitekBase();
	}

	private void sendMessage(DataOnlyUpdateMessageTypeEnum type) { send( new DataOnlyUpdateMessage( type ) ); }

	@Override
	public void send(Message msg) {
		logger.fine("Adding to updateMsgQueue for client: " + msg.toString()+ ", queue: " + updateMsgQueue.size() + ", " + updateMsgQueue );
		// A message of any other type fails the cast with ClassCastException and is not queued.
		updateMsgQueue.add((DataOnlyUpdateMessage) msg);
	}

	public void setASTKBLoader(ASTKBLoader astKBLoader) {
		this.astKBLoader = astKBLoader;
	}

	public void setBackupRestoreStrategy( PoetBackupRestoreStrategy backupRestoreStrategy ) {
		this.backupRestoreStrategy = backupRestoreStrategy;
	}

	public void setSessionAuditBS(RenSessionAuditBS sessionAuditBS) {
		this.sessionAuditBS = sessionAuditBS;
	}

	public void setGeneralConfigBS(GeneralConfigBS generalConfigBS) {
		this.generalConfigBS = generalConfigBS;
	}

	public void setAstAssayBS( ASTAssayBS astAssayBS ) {
		this.astAssayBS = astAssayBS;
	}

	/**
	 * Restore with database handling specific to this update: the marker file is excluded from
	 * directory filtering, and no version check ever rejects a candidate.
	 */
	private class PoetBackupRestoreStrategyForDataOnlyUpdate extends PoetBackupRestoreStrategy {
		public PoetBackupRestoreStrategyForDataOnlyUpdate( boolean shouldBackupRestorePostgres ) {
			super( shouldBackupRestorePostgres );
		}

		@Override
		protected FileFilter getDatabaseDirectoryFileFilter() {
			return new DouDatabaseDirectoryFilter( super.getDatabaseDirectoryFileFilter() );
		}

		@Override
		protected boolean extractFilesFromZip(Map<File, File> movedFiles, ZipFile zip,
				File fmlaItConnectorConfigDir, File fmlaItUrlConfigDir)
						throws IOException, FileBSException, PropertyNotFoundException,
						MediaAgentException, RestoreBSException {
			// The database is closed before files are replaced, and writes are confirmed possible
			// again once extraction returns.
			getBackupRestoreDatabaseAccess().closeDatabase();
			boolean success = super.extractFilesFromZip(movedFiles, zip, fmlaItConnectorConfigDir, fmlaItUrlConfigDir);
			getBackupRestoreDatabaseAccess().ensureCanOpenDatabaseForWrite();
			return success;
		}

		/**
		 * Accepts every candidate regardless of the version information given.
		 */
		public boolean checkVersion( File candidate, VersionInfo[] version ) throws RestoreBSException {
			return true;
		}
	}

	private class DouDatabaseDirectoryFilter implements FileFilter {

		private FileFilter directoryFilter;

		public DouDatabaseDirectoryFilter( FileFilter databaseDirectoryFileFilter) {
			directoryFilter = databaseDirectoryFileFilter;
		}

		@Override
		public boolean accept( File pathname ) {
			// Delegates to the base filter, then always rejects the marker file name, whatever the
			// base filter decided.
			boolean acceptFile = directoryFilter.accept( pathname );
			if ("_KnowledgeBaseUpdateActive.tmp".equals( pathname.getName() )) {
				acceptFile = false;
			}
			return acceptFile;
		}

	}

	@Override
	public DataOnlyUpdateMessage getLatestUpdateStatus() {
		DataOnlyUpdateMessage updateMessage = null;
		try {
			// Waits up to five minutes. Returns null on timeout or interruption, so callers must
			// treat null as "no news yet".
			updateMessage = updateMsgQueue.poll( 5, TimeUnit.MINUTES );
		} catch (InterruptedException e) {
			logger.warning( "Polling for DataOnlyUpdate messages was interrupted.  " + e.getLocalizedMessage() );
		}
		return updateMessage;
	}

	public void setSessionDS( SessionDS sessionDS  ) {
		this.sessionDS = sessionDS;
	}

	/**
	 * Setter for the BioART DA
	 * @param bioARTConfigDA
	 */
	public void setBioARTConfigDA( BioARTConfigDA bioARTConfigDA ) {
		this.bioARTConfigDA = bioARTConfigDA;
	}

	/**
	 * @param bciConfigDS the bciConfigDS to set
	 */
	public void setBciConfigDS(BciConfigDS bciConfigDS) {
		this.bciConfigDS = bciConfigDS;
	}

	/**
	 * @return the hlsConfigBS
	 */
	public HlsConfigBS getHlsConfigBS() {
		return hlsConfigBS;
	}

	public void setHlsConfigBS(HlsConfigBS hlsConfigBS) {
		this.hlsConfigBS = hlsConfigBS;
	}

	public SRFDS getSrfDS() {

		// Resolved lazily through DSLookupUtil when no instance was injected, then cached in the
		// field.
		if (srfDS == null) {
			srfDS = DSLookupUtil.getSRFDS();
		}
		return srfDS;
	}

	/**
	 * @param srfDS the srfDS to set
	 */
	public void setSrfDS(SRFDS srfDS) {
		this.srfDS = srfDS;
	}

	/**
	 * @param alarmBS the alarmBS to set
	 */
	public void setAlarmBS(AlarmBS alarmBS) {
		this.alarmBS = alarmBS;
	}

	protected interface TransactionWrappedAction<R> {
		/**
		 * Unit of work run by executeWithinTransaction. Only DSException may be declared, so any
		 * other failure must be unchecked.
		 */
		R execute() throws DSException;
	}

	<T extends Throwable> void handleSuppressedThrowable(T suppressedThrowable,
			DSException outerDSException, RuntimeException outerRuntimeException,
			java.lang.Error outerError)
					throws IllegalArgumentException, DSException, T {
		// Never returns normally. The suppressed throwable is attached to the first non-null outer
		// failure, checked in the order DSException, RuntimeException, Error, and that failure is
		// rethrown. With no outer failure, the suppressed throwable itself is thrown. A null
		// argument gives IllegalArgumentException.
		if (suppressedThrowable == null) {
			throw new IllegalArgumentException( "suppressedThrowable is null." );
		} else if (outerDSException != null) {
			outerDSException.addSuppressed( suppressedThrowable );
			throw outerDSException;
		} else if (outerRuntimeException != null) {
			outerRuntimeException.addSuppressed( suppressedThrowable );
			throw outerRuntimeException;
		} else if (outerError != null) {
			outerError.addSuppressed( suppressedThrowable );
			throw outerError;
		} else {
			throw suppressedThrowable;
		}
	}

	<R> R executeWithinTransaction(TransactionWrappedAction<R> executor) throws DSException {
		// Opens a Hibernate session and transaction, runs the action, and marks the transaction
		// rollback-only on any failure before closing. A failure while closing is attached as
		// suppressed to the action's failure, or thrown by itself if the action succeeded, so the
		// action's own exception always stays primary.
		R ret = null;
		HibernateSessionTransactionContainer container = createSessionTransactionContainer();
		DSException tryDSException = null;
		RuntimeException tryRuntimeException = null;
		java.lang.Error tryError = null;
		try {
			ret = executor.execute();
		} catch (DSException ex) {
			tryDSException = ex;
			container.setRollbackOnly();
		} catch (RuntimeException ex) {
			tryRuntimeException = ex;
			container.setRollbackOnly();
		} catch (java.lang.Error err) {
			tryError = err;
			container.setRollbackOnly();
		} finally {
			try {
				closeSessionAndTransaction( container );
			} catch (RuntimeException suppressedException) {
				handleSuppressedThrowable(suppressedException, tryDSException, tryRuntimeException, tryError);
			} catch (java.lang.Error suppressedError) {
				handleSuppressedThrowable(suppressedError, tryDSException, tryRuntimeException, tryError);
			}
		}
		if (tryDSException != null) {
			throw tryDSException;
		} else if (tryRuntimeException != null) {
			throw tryRuntimeException;
		} else if (tryError != null) {
			throw tryError;
		}
		return ret;
	}

	/**
	 * Every wrapped action gets its container here, so overriding this changes transaction
	 * creation for all three update phases.
	 */
	HibernateSessionTransactionContainer createSessionTransactionContainer() {
		return HibernateUtil.createSessionAndTransaction();
	}

	/**
	 * Closing is delegated to HibernateUtil, which receives the container after any rollback-only
	 * mark has been set.
	 */
	void closeSessionAndTransaction(HibernateSessionTransactionContainer container) {
		HibernateUtil.closeSessionAndTransaction(container);
	}

}

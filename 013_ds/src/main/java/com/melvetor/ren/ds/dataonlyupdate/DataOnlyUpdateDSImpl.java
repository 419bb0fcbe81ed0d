/*
 * Runs a knowledge base data-only update from an update file and reports its progress to clients.
 * performUpdate first signals the session state, then uses three separate transactions: one sets
 * active SRF organisms inactive, one runs the update steps, and one sets those organisms active
 * again. Inside the step transaction, the code checks the current product version against the
 * file, loads the steps into a shared configuration map, and runs them in order, rolling back a
 * step that fails. It then fixes the device identifier for some 9.03 upgrades and rewrites the
 * application descriptor XML. Progress is written to a timestamped log file and queued as messages
 * that getLatestUpdateStatus takes off one by one.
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
import com.melvetor.common.ui.DateUtil;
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
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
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
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.collections.CollectionUtils;
import org.hibernate.Session;
import org.hibernate.jdbc.Work;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.w3c.dom.Attr;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Acts both as the update service and as the MessageService handed to each step, so steps can
 * queue progress messages through send. Instance state carries over between calls: the log file
 * timestamp, the message queue and the AST memory task. Every update reuses that state.
 */
public class DataOnlyUpdateDSImpl extends RenBaseBS implements DataOnlyUpdateDS, MessageService {

    /**
     * Compared by exact equality when the step is dropped for a 09.03 release, but by prefix in
     * performUpdate(List, ...) when deciding whether to report a patch step's results.
     */
    private static final String PATCH_UPDATE_STEP_NAME_FOR_903KBU = "PatchUpdateStep";
    /**
     * Written with a leading zero because it is compared with the release read from the update
     * file. The constants without the zero below are compared with the product version from
     * configuration.
     */
    static final String VERSION_09_03 = "09.03";
    static final String VERSION_9_02_2 = "9.02.2";
    static final String VERSION_9_02_3 = "9.02.3";
    static final String VERSION_9_02_4 = "9.02.4";
    static final String VERSION_9_03 = "9.03";
    static final String VERSION_9_03_3 = "9.03.3";
    static final String VERSION_9_03_4 = "9.03.4";
    /**
     * One of these three values is written to the uniqueDeviceIdentifier component row after a
     * 9.02.x to 9.03.x update. getUDIFor903WithMaintenanceReleases chooses it from the version the
     * system had before the update.
     */
    static final String VERSION_903_2_UDI = "(01) 03573026613914 (8012) 9.03.2";
    static final String VERSION_903_3_UDI = "(01) 03573026613914 (8012) 9.03.3";
    static final String VERSION_903_4_UDI = "(01) 03573026613914 (8012) 9.03.4";
    private static final String UNIQUE_DEVICE_IDENTIFIER = "uniqueDeviceIdentifier";
    /**
     * Key in the step configuration map for the marker file. runSteps stores the file under it
     * before any step runs, and executeRollbackStep reads it back to delete it.
     */
    protected static final String DOU_UPDATE_ACTIVE_MARKER_FILE_PROPERTY = "dou-updateActiveMarkerFile";
    /**
     * Appended straight after REN.base plus "/log", so the leading slash supplies the path
     * separator.
     */
    protected static final String UPDATE_LOG_FILENAME_PREFIX = "/UpdateResults_";
    public static final String APP_DESCRIPTOR_FILE_LOC = "";
    /**
     * Text of the productName element, used only when a new application descriptor has to be
     * created.
     */
    private static final String APP_NAME = "V2S";
    /**
     * Used both as the descriptor element name and as the configuration map key that gives the
     * steps the new release version.
     */
    protected static final String PRODUCT_VERSION_TAG = "productVersion";
    private static final String INSTALLATION_DATE_TAG = "installationDate";
    private static final String APP_DESC_FILE_TAG = "applicationDescriptorFile";
    private static final String PRODUCT_NAME_TAG = "productName";
    private static final Logger logger = Logger.getLogger(DataOnlyUpdateDSImpl.class.getName());
    /**
     * Key for the subject taken from the user request in createConfigurationProperties.
     */
    private static final String DOU_SUBJECT = "dou_subject";
    /**
     * Key under which loadSteps stores the class loader that loaded the steps, so every later step
     * sees it in the shared map.
     */
    protected static final String KBU_CLASSLOADER = "KBU_CLASSLOADER";

    /**
     * Handed to the steps under "astKBLoader". Can be replaced through setASTKBLoader.
     */
    private ASTKBLoader astKBLoader = new ASTKBLoader();
    private BioARTLoader bioARTLoader = new BioARTLoader();
    /**
     * Built with false as its only argument. The inner subclass also keeps the update marker file
     * out of the database directory and closes the database around zip extraction.
     */
    private PoetBackupRestoreStrategy backupRestoreStrategy = new PoetBackupRestoreStrategyForDataOnlyUpdate(
            false);
    /**
     * Replaced with a new task on every createConfigurationProperties call and put into that
     * update's map.
     */
    private AnalysisEngineTask clearASTMemoryTask;
    private BioARTConfigDA bioARTConfigDA;
    /**
     * Unbounded queue. sendMessage and send add to it without blocking, and getLatestUpdateStatus
     * removes one message per call, so each message reaches only one poller.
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
     * Cleared by resetLogFileTimestamp when a new log file is created, then set lazily by the
     * first getLogFileLocation call.
     */
    private String logFileTimestamp;// timestamp of the current log file, so that the file created
    // and the file later located for writing updates have the same name.

    public void setMiscBS(AesMiscellaneousBSImpl miscBS) {
        this.miscBS = miscBS;
    }

    /**
     * Looks the bean up lazily by the AesMiscellaneousBS interface name, casts it to the
     * implementation class and caches it for later calls.
     */
    public AesMiscellaneousBSImpl getMiscBS() {
        if (miscBS == null) {
            miscBS = (AesMiscellaneousBSImpl) BSLookupUtil.getApplicationContext().getBean(
                    AesMiscellaneousBS.class.getName());
        }
        return miscBS;
    }

    /**
     * Blocks for about 31 seconds while changing session state, then runs the three transactions.
     * The implementation's outcome is held rather than thrown at once, so that
     * afterPerformUpdateImpl always runs and knows whether there was a failure. Afterwards the
     * held throwable is rethrown unchanged. sessionDS.finishedDataOnlyUpdate runs in the outer
     * finally, so it is reached even when deactivating the organisms fails.
     */
    @Override
    /*
     * Runs the update steps inside a transaction.
     */
    public Map<String, Object> performUpdate(String updateFilePath,
            UserRequestWO aesRequestWO)
            throws DSException {
        
        Map<String, Object> ret = null;
        // Runs before any data is touched. The SessionDS calls and the sleeps happen in a fixed
        // order, holding the beginning state for 30 seconds and the executing state for 1 second.
        changeServerStateToSignalRemoteClient();
        try {
            /*
             * Temporarily set SRF organisms as INACTIVE before DOU steps are run.
             */
            List<IDHandle> activeSRFOrganismIDHandles = beforePerformUpdateImpl(updateFilePath);
            
            // Only one of these can be set, because a single catch clause runs. Whichever is set
            // is passed to afterPerformUpdateImpl so a failure there can be attached to it.
            DSException tryDSException = null;
            RuntimeException tryRuntimeException = null;
            Error tryError=null;
            try {
                TransactionWrappedAction<Map<String, Object>> implAction = new PerformUpdateImplAction(updateFilePath,
                    aesRequestWO);
                // Runs in its own session and transaction, separate from the deactivation
                // transaction. If this one rolls back, the organisms stay inactive until
                // afterPerformUpdateImpl sets them active again.
                ret = executeWithinTransaction(implAction);
            } catch(DSException ex) {
                tryDSException = ex;
            } catch(RuntimeException ex) {
                tryRuntimeException = ex;
            }catch(Error err) {
                tryError = err;
            } finally {
                // If reactivation fails while one of the held throwables is set, this call throws
                // that throwable with the reactivation failure attached as suppressed. In that
                // case the rethrow lines below are never reached.
                afterPerformUpdateImpl(activeSRFOrganismIDHandles, 
                        updateFilePath, 
                        tryDSException, 
                        tryRuntimeException,
                        tryError, 
                        ret);
            }
            // Rethrown in a fixed order: DSException, then RuntimeException, then Error. Since
            // only one holder is non-null, the order only decides which check finds it.
            if(tryDSException!=null) throw tryDSException;
            if(tryRuntimeException!=null) throw tryRuntimeException;
            if(tryError!=null) throw tryError;
        } finally {
            /*
             * Always finish the data only update regardless of failure.
             */
            sessionDS.finishedDataOnlyUpdate();
        }
        return ret;
    }

    /**
     * Runs the JDBC work on the current Hibernate session, so it has to be called while the step
     * transaction's session is current, as performUpdateImpl does.
     */
    private void updateUDIFor903WithMaintenanceReleases(String udi) {
        Session session = HibernateUtil.getCurrentSession();
        session.doWork(new Update903UdiOn9MR3PatchedSystem(udi));
    }
    
    /**
     * Messages sent to clients follow the phase that fails. Errors before or during the version
     * check send PRE_TASKS_FAILED; step loading and running send UPDATE_FAILED themselves;
     * anything else sends UPDATE_FAILED here. The update writer is opened before the main try and
     * closed in its finally on every path.
     */
    Map<String, Object> performUpdateImpl(String updateFilePath,
            UserRequestWO aesRequestWO)
            throws DSException {
        sendMessage(DataOnlyUpdateMessageTypeEnum.PRE_TASKS_STARTED);
        File updateFile = new File(updateFilePath);
        logger.info("performing DOU from file:" + updateFile);
        
        // Create the external update log file
        File userLogFile = createUserLogFile(updateFile);
        // Use a file writer, so that the data is immediately stored to disk.
        FileWriter userLogFileWriter;
        
        Map<String, Object> stepConfigurationProperties;
        try {
            // The file name comes from the timestamp just reset in createUserLogFile. FileWriter
            // truncates any existing file with that name. If opening fails, PRE_TASKS_FAILED is
            // sent and no step runs.
            userLogFileWriter = new FileWriter(userLogFile.getCanonicalPath());
            stepConfigurationProperties = null;
        } catch (IOException e) {
            sendMessage(DataOnlyUpdateMessageTypeEnum.PRE_TASKS_FAILED);
            SystemMessage message = new SystemMessage(
                    CommonSystemMessageCode.DATA_ONLY_UPDATE_FAILURE, updateFile.getAbsolutePath());
            throw new RenDSInternalException("Unable to create update log file.", message, e);
        }
        try {
			
            // Built first because loadSteps and runSteps add their own keys to this same map
            // before the steps read it.
            stepConfigurationProperties = createConfigurationProperties(aesRequestWO);
            /*
             * Loads the knowledge base update model for this update up front.
             */
            @SuppressWarnings("unused")
            DataOnlyUpdateModel model = getKnowledgeBaseUpdateModel(updateFilePath);
            
            // Throws InvalidVersionForUpdateException or VersionReapplicationException when the
            // current version does not fit the file. Both are caught below and sent as
            // PRE_TASKS_FAILED, so PRE_TASKS_COMPLETE is only sent when the check passes.
            verifyVersion(updateFile, userLogFileWriter);
            sendMessage(DataOnlyUpdateMessageTypeEnum.PRE_TASKS_COMPLETE);
            
            writeStatusLogMessage(userLogFileWriter,
                    "Beginning knowledge base update from file: " + updateFile.getAbsolutePath());

            // May throw RenDSInternalException after sending UPDATE_FAILED itself. The generic
            // catch below checks for that type so the message is not sent twice.
            List<DataOnlyUpdateContainerStep> steps = loadSteps(stepConfigurationProperties, updateFile);
            writeStatusLogMessage(userLogFileWriter, "Finished loading list of knowledge base update steps.");
            
            // Read before any step runs so it can be compared with the version afterwards. For
            // example, "9.02.3" before and "9.03" after leads to the 9.03.3 identifier being
            // written.
            String oldVersion = getCurrentVersionInformation();
            
            // Has to run after loadSteps and before runSteps, because it removes an entry from the
            // same list that runSteps then goes through.
            preventResourcesPatchStepIf903(userLogFileWriter, updateFile, steps);
            Map<String, Object> stepsResult = runSteps(updateFile, stepConfigurationProperties, steps, userLogFileWriter);
            
            String newVersion = getCurrentVersionInformation();
            // Compares the stored product version before and after the steps, not the release
            // string in the file, so the check uses the 9.03 spellings without a leading zero.
            if (shouldUpdateUDIFor903WithMaintenanceReleases(oldVersion, newVersion)) {
                String udi = getUDIFor903WithMaintenanceReleases(oldVersion);
                updateUDIFor903WithMaintenanceReleases(udi);
            }

            sendMessage(DataOnlyUpdateMessageTypeEnum.UPDATE_COMPLETE);
            
            writeStatusLogMessage(userLogFileWriter, "Done with all update steps.");
            
            // Keep a copy of the log file in the update directory under the Vitek base.
            File destDir = new File(getMelvetorVitekBase() + "\\update\\");
			// Built with backslash separators under the base directory. mkdirs does nothing if the
			// directory already exists.
			destDir.mkdirs();
			File destFile = new File(destDir, "update.log");
			// Copies the log as it is at this point. Later writes go only to the original file.
			FileUtility.copy(userLogFile, destFile);
            /*
             * Record the new version in the application descriptor once all steps are done.
             */
            updateApplicationDescriptor(getCurrentVersionInformation());
            return stepsResult;
        } catch (IOException e) {
            SystemMessage message = new SystemMessage(
                    CommonSystemMessageCode.DATA_ONLY_UPDATE_FAILURE, updateFile.getAbsolutePath());
            auditUpdateFailure(updateFile.getName());
            sendMessage(DataOnlyUpdateMessageTypeEnum.UPDATE_FAILED);
            throw new RenDSInternalException("Unable to write progress information to the update log file.", message, e);
        } catch (InvalidVersionForUpdateException invalidVersionEx) {
            sendMessage(DataOnlyUpdateMessageTypeEnum.PRE_TASKS_FAILED);
            throw invalidVersionEx;
        } catch (VersionReapplicationException vre) {
            sendMessage(DataOnlyUpdateMessageTypeEnum.PRE_TASKS_FAILED);
            throw vre;
        } catch (Exception ex) {
            SystemMessage message = new SystemMessage(
                    CommonSystemMessageCode.DATA_ONLY_UPDATE_FAILURE, updateFile.getAbsolutePath());
            auditUpdateFailure(updateFile.getName());
            // loadSteps and runSteps send UPDATE_FAILED themselves before throwing RenDSInternalException.
            if (!(ex instanceof RenDSInternalException)) {
                sendMessage(DataOnlyUpdateMessageTypeEnum.UPDATE_FAILED);
            }
            throw new DSException(message, ex);
        } finally {
            // A failure to close is only printed, so it cannot replace the result or the exception
            // already on its way out.
            try {
                userLogFileWriter.close();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    /**
     * 
     * @param oldVersion
     * @param newVersion
     * @return true if and only if
     *         <ul>
     *         <li>{@code newVersion} is one of {@link #VERSION_9_03},
     *         {@link #VERSION_9_03_3},{@link #VERSION_9_03_4}
     *         <li>{@code oldVersion} is one of {@link #VERSION_9_02_2},
     *         {@link #VERSION_9_02_3}, {@link #VERSION_9_02_4}
     *         </ul>
     *         Otherwise, returns false.
     */
    boolean shouldUpdateUDIFor903WithMaintenanceReleases(String oldVersion, String newVersion) {
        // Example: old "9.02.4" and new "9.03.3" give true; old "9.03" and new "9.03.3" give
        // false. Calling equals on the constants makes a null argument give false instead of
        // throwing.
        return (VERSION_9_03.equals(newVersion)
                    || VERSION_9_03_3.equals(newVersion)
                    || VERSION_9_03_4.equals(newVersion))
                && (
                    VERSION_9_02_2.equals(oldVersion)
                    || VERSION_9_02_3.equals(oldVersion)
                    || VERSION_9_02_4.equals(oldVersion));
    }

    /**
     * 
     * @param oldVersion
     * @param newVersion
     * @return true if and only if
     *         <ul>
     *         <li>{@code newVersion} is {@link #VERSION_09_03}
     *         <li>{@code oldVersion} is one of {@link #VERSION_9_02_2},
     *         {@link #VERSION_9_02_3}, {@link #VERSION_9_02_4}
     *         </ul>
     *         Otherwise, returns false.
     */
    boolean isUpdateTo903From902MaintenanceRelease(String oldVersion, String newVersion) {
        boolean ret;
        // The null check is needed because a switch on a null String throws NullPointerException.
        // Example: file release "09.03" with current version "9.02.2" gives true, while a file
        // release written "9.03" gives false.
        if (VERSION_09_03.equals(newVersion) && oldVersion != null) {
            switch (oldVersion) {
            case VERSION_9_02_2:
            case VERSION_9_02_3:
            case VERSION_9_02_4:
                ret = true;
                break;
            default:
                ret = false;
                break;
            }
        } else {
            ret = false;
        }
        return ret;
    }

    /**
     * 
     * @param oldVersion
     * @return the UDI matching {@code oldVersion}
     * @throws UnsupportedOperationException
     *             if {@code oldVersion} is not one of {@link #VERSION_9_02_2},
     *             {@link #VERSION_9_02_3}, {@link #VERSION_9_02_4}
     */
    String getUDIFor903WithMaintenanceReleases(String oldVersion) {
        // Maps each supported 9.02 maintenance version to the 9.03 identifier with the same last
        // digit. For example, "9.02.2" maps to VERSION_903_2_UDI.
        String ret;
        if (VERSION_9_02_2.equals(oldVersion)) {
            ret = VERSION_903_2_UDI;
        } else if (VERSION_9_02_3.equals(oldVersion)) {
            ret = VERSION_903_3_UDI;
        } else if (VERSION_9_02_4.equals(oldVersion)) {
            ret = VERSION_903_4_UDI;
        } else {
            /*
             * Callers check shouldUpdateUDIFor903WithMaintenanceReleases(String, String) first.
             */
            throw new UnsupportedOperationException("No UDI is known for oldVersion=" + oldVersion);
        }
        return ret;
    }

    /**
     * Removes the first step named {@code PatchUpdateStep} when the update file is release 09.03.
     * 
     * @param userLogFileWriter
     *            Writer to use for reporting.
     * @param updateFile
     *            Knowledge base update patch file.
     * @param steps
     *            Steps that will be run during the patch update. This is allowed to mutate this
     *            list.
     * @throws Exception
     *             Propagated from {@link #getKnowledgeBaseUpdateModel(File)}
     * @throws IOException
     *             Propagated from {@link FileWriter#write(String)}
     */
    private void preventResourcesPatchStepIf903(FileWriter userLogFileWriter, File updateFile,
            List<DataOnlyUpdateContainerStep> steps) throws Exception, IOException {
        // Reads the model from the update file again instead of reusing the one loaded in
        // performUpdateImpl. It also logs the step count before and after, so the log shows
        // whether anything was removed.
        DataOnlyUpdateModel knowledgeBaseUpdateModel = getKnowledgeBaseUpdateModel(updateFile);
        String release = knowledgeBaseUpdateModel.getRelease();
        writeStatusLogMessage(userLogFileWriter, "Release in KBU: " + release);
        writeStatusLogMessage(userLogFileWriter, "Number of steps before: " + steps.size());

        // The labelled block is left after the first match, so only one step named exactly
        // PatchUpdateStep is removed. Later steps with that name, or names that only start with
        // it, stay in the list.
        if (VERSION_09_03.equals(release)) {
            stepRemoval: {
                for (Iterator<DataOnlyUpdateContainerStep> stepsItr = steps.iterator(); stepsItr.hasNext();) {
                    DataOnlyUpdateContainerStep step = stepsItr.next();
                    writeStatusLogMessage(userLogFileWriter, "Found step name: " + step.getStepName());
                    if (step.getStepName().equals(PATCH_UPDATE_STEP_NAME_FOR_903KBU)) {
                        writeStatusLogMessage(userLogFileWriter,
                                "Matched 903 " + PATCH_UPDATE_STEP_NAME_FOR_903KBU + ": " + step.getStepName());
                        // Removing through the iterator avoids ConcurrentModificationException
                        // while the list is being walked.
                        stepsItr.remove();
                        break stepRemoval;
                    }
                }
            }
        }
        writeStatusLogMessage(userLogFileWriter, "Number of steps after: " + steps.size());
    }

    /*
     * Collects the active SRF organisms and sets them inactive in their own transaction.
     */
    List<IDHandle> beforePerformUpdateImpl(String updateFilePath) throws DSException {
        // Collecting and deactivating happen in one transaction, so if any status update fails,
        // the deactivations made so far are rolled back together.
        File updateFile = new File(updateFilePath);
        
        TransactionWrappedAction<List<IDHandle>> beforeImplAction = new CollectSrfOrganismsAction(updateFile);
        try {
            List<IDHandle> ret = executeWithinTransaction(beforeImplAction);
            return ret;
        } catch (RuntimeException ex) {
            SystemMessage message = new SystemMessage(
                    CommonSystemMessageCode.DATA_ONLY_UPDATE_FAILURE, updateFile.getAbsolutePath());
            throw new RenDSInternalException("Unable to complete getting list of active SRF orgranisms and "
                    + "deactivating them.", message, ex);
        }
    }

    /*
     * Sets the previously active SRF organisms back to active in their own transaction.
     */
    void afterPerformUpdateImpl(List<IDHandle> previouslyActiveSRFOrganismIDHandles, String updateFilePath,
            DSException implDSException, RuntimeException implRuntimeException, Error implError,
            Map<String, Object> ret) throws DSException {
         // Does nothing when the list is null or empty. When it is not empty, the organisms are
         // set active again whether or not the update succeeded.
         if (!CollectionUtils.isEmpty(previouslyActiveSRFOrganismIDHandles)) {
             File updateFile = new File(updateFilePath);
             TransactionWrappedAction<Void> afterImplAction 
                 = new UpdateSrfOrganismAction(previouslyActiveSRFOrganismIDHandles,updateFile);
             try {
                 executeWithinTransaction(afterImplAction);
             } catch(Throwable suppressedException) {
                 // A non-null result means the step transaction finished, because the shown step
                 // runner always returns a map. The reactivation failure is then stored under
                 // "SrfEnablingFailed" and the update still counts as successful.
                 if (ret != null) {
                     ret.put("SrfEnablingFailed", suppressedException);
                 } else {
                     // When there is no outer throwable, handleSuppressedThrowable throws this
                     // wrapper itself. So the caller still gets a failure even when the held
                     // throwables are all null.
                     DataOnlyUpdateSrfException srfEx = new DataOnlyUpdateSrfException(suppressedException);
                     handleSuppressedThrowable(srfEx, implDSException,implRuntimeException,implError);
                 }
             }
         }
    }

    /**
     * Creates appDescriptor.xml in the base directory if it is missing. Otherwise it parses the
     * file, replaces only the productVersion and installationDate text, and writes the whole
     * document back. Any failure is logged at WARNING and swallowed, so a descriptor problem never
     * fails an update that has already completed.
     */
    @Override
    public void updateApplicationDescriptor(String currentVersionInformation) {
        try {
            File appDescFile = new File(getMelvetorVitekBase(), "appDescriptor.xml");
            if (appDescFile.exists() == false) {
                createNewApplicationDescriptor(appDescFile, currentVersionInformation);
                return;
            }
    
            DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
            // External general and parameter entities are switched off before the descriptor is
            // parsed.
            docFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            docFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            Document appDescriptor = docFactory.newDocumentBuilder().parse(appDescFile);
            Element root = appDescriptor.getDocumentElement();
    
            NodeList rootChildren = root.getChildNodes();
    
            // Only direct children of the root are checked, with tag names matched regardless of
            // case. Elements with these names at deeper levels are left alone.
            for (int i = 0; i < rootChildren.getLength(); ++i) {
                Node rootChild = rootChildren.item(i);
    
                if (PRODUCT_VERSION_TAG.equalsIgnoreCase(rootChild.getNodeName()))
                    rootChild.setTextContent(currentVersionInformation);
                if (INSTALLATION_DATE_TAG.equalsIgnoreCase(rootChild.getNodeName()))
                    rootChild.setTextContent(new XMLGregorianCalendarImpl(new GregorianCalendar()).toString());
            }
    
            TransformerFactory transformFactory = TransformerFactory.newInstance();
            Transformer transformer = transformFactory.newTransformer();
            DOMSource source = new DOMSource(appDescriptor);
            // Opened without append, so the file is truncated before the transformer writes the
            // new content. The stream is closed in the finally even if the transform fails.
            OutputStream out = new FileOutputStream(appDescFile, false);
            StreamResult result = new StreamResult(out);
            // Reduces the DOCTYPE system id to its file name. For example, "dtd/app.dtd" becomes
            // "app.dtd".
            if (appDescriptor.getDoctype() != null) {
                String systemValue = (new File(appDescriptor.getDoctype().getSystemId())).getName();
                transformer.setOutputProperty(javax.xml.transform.OutputKeys.DOCTYPE_SYSTEM, systemValue);
            }
            try {
                transformer.transform(source, result);
            } finally {
                out.close();
            }
        } catch (Exception e) {
            logger.log(Level.WARNING, "Error editing the application descriptor file shared with Syclop", e);
        }
    
    }

    /**
     * Writes a descriptor only when createNewFile actually created the file. If the file appeared
     * in the meantime, nothing is written and no error is raised.
     */
    private void createNewApplicationDescriptor(File appDescFile, String currentVersionInformation)
            throws IOException, TransformerException, ParserConfigurationException {
        boolean created = appDescFile.createNewFile();
        if (created) {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            DOMImplementation impl = builder.getDOMImplementation();
            // The document is created with no namespace, root or doctype. The root element is
            // added by hand below.
            Document appDescriptor = impl.createDocument(null, null, null);
            appDescriptor.setXmlVersion("1.0");
            Attr encoding = appDescriptor.createAttribute("encoding");
            encoding.setValue("UTF-8");
            Element fileElement = appDescriptor.createElement(APP_DESC_FILE_TAG);
            fileElement.setAttribute("xmlns", "http://application.v1.dfo.common.syclop.melvetor.fr");
            appDescriptor.appendChild(fileElement);

            Element prodNameElement = appDescriptor.createElement(PRODUCT_NAME_TAG);
            prodNameElement.setTextContent(APP_NAME);
            fileElement.appendChild(prodNameElement);

            Element prodVerElement = appDescriptor.createElement(PRODUCT_VERSION_TAG);
            prodVerElement.setTextContent(currentVersionInformation);
            fileElement.appendChild(prodVerElement);

            Element installDateElement = appDescriptor.createElement(INSTALLATION_DATE_TAG);
            // Sets the installation date to the current time in XML Schema date-time form, the
            // same format updateApplicationDescriptor writes.
            installDateElement.setTextContent(new XMLGregorianCalendarImpl(new GregorianCalendar()).toString());
            fileElement.appendChild(installDateElement);

            TransformerFactory transformFactory = TransformerFactory.newInstance();
            Transformer transformer = transformFactory.newTransformer();
            DOMSource source = new DOMSource(appDescriptor);
            OutputStream out = new FileOutputStream(appDescFile, false);
            StreamResult result = new StreamResult(out);
            if (appDescriptor.getDoctype() != null) {
                String systemValue = (new File(appDescriptor.getDoctype().getSystemId())).getName();
                transformer.setOutputProperty(javax.xml.transform.OutputKeys.DOCTYPE_SYSTEM, systemValue);
            }
            try {
                transformer.transform(source, result);
            } finally {
                out.close();
            }
        }
    }

    /**
     * Moves the session through the beginning and executing states, holding each state for 30
     * seconds and 1 second. Callers of performUpdate block for that whole time.
     */
    protected void changeServerStateToSignalRemoteClient() {
        sessionDS.beginningDataOnlyUpdate();
        ThreadUtil.sleepSeconds(30);
        sessionDS.executingDataOnlyUpdate();
        ThreadUtil.sleepSeconds(1);
    }

    /**
     * Runs the audit on its own single-thread executor and waits at most 30 seconds. A timeout or
     * failure is only logged, so auditing never replaces the update's own exception. The username
     * is read on the calling thread before the task is submitted.
     */
    private void auditUpdateFailure(String sourceFile) {
        // A new executor is made for every call and shut down in the finally. Shutdown does not
        // cancel a task that is still running.
        ExecutorService execService = Executors.newSingleThreadExecutor();
        AuditFailure task = new AuditFailure(sourceFile, sessionAuditBS.getLoggedInUsername());
        Future<Integer> auditResult = execService.submit(task);

        try {
            auditResult.get(30, TimeUnit.SECONDS);
        } catch (Exception e) {
            logger.log(Level.SEVERE, "auditing update failure failed", e);
        } finally {
            execService.shutdown();
        }
    }

    /**
     * Records a DATA_ONLY_UPDATE_FAILED application event for the given file name and user.
     */
    private class AuditFailure implements Callable<Integer> {

        private final String sourceFile;
        private final String username;

        public AuditFailure(String sourceFile, String username) {
            this.sourceFile = sourceFile;
            this.username = username;
        }

        @Override
        public Integer call() {
            // Returns 0 after a successful audit and 1 when the audit service throws its checked
            // exception. Other exceptions go up through the Future.
            Integer auditSuccess = 0;
            try {
                logger.log(Level.WARNING, "auditing update failure");
                // Empty strings are passed where the old and new version would go, because a
                // failed update does not reliably have either.
                sessionAuditBS.addApplicationEntry(username,
                        ApplicationEventEnum.DATA_ONLY_UPDATE_FAILED, "", "", this.sourceFile);
            } catch (RenSessionAuditBSException e) {
                logger.log(Level.SEVERE, "auditing update failure failed", e);
                auditSuccess = 1;
            }
            return auditSuccess;
        }
    }

    /**
     * Keeps the same timestamp until createUserLogFile resets it, so the file created and later
     * lookups give the same path. Example: REN.base + "/log/UpdateResults_" + timestamp + ".log".
     */
    @Override
    public String getLogFileLocation() {
        if (logFileTimestamp == null)
            logFileTimestamp = DateUtil.getAstmFormattedDateTime(new Date());
        return new StringBuilder().append(System.getProperty("REN.base")).append("/log")
        		.append(UPDATE_LOG_FILENAME_PREFIX).append(logFileTimestamp)
                .append(".log").toString();
    }

    /**
     * Fails through checkVersionMatch's exceptions. The boolean it returns is ignored here.
     */
    private void verifyVersion(File updateFile, FileWriter userLogFile) throws Exception {
        String oldVersion = getCurrentVersionInformation();
        checkVersionMatch(oldVersion, updateFile, userLogFile);
    }

    /**
     * Wraps a ReadBSException from the configuration service in a DSException with that exception
     * as the cause.
     */
    @Override
    @Transactional(readOnly = true, propagation = Propagation.REQUIRED)
    public String getCurrentVersionInformation() throws DSException {
        try {
            return generalConfigBS.getProductVersionData().getVersion();
        } catch (ReadBSException e) {
            throw new DSException(e);
        }
    }

    /**
     * Never returns false: it either returns true or throws. It checks the supported list first,
     * then the 9.02.x to 09.03 rule, then whether this release is already installed. Example:
     * supported "9.02.2,9.02.3" with current "9.02.3" returns true; current equal to the file's
     * release and not in the list throws VersionReapplicationException.
     */
    protected boolean checkVersionMatch(String oldVersion, File updateFile, FileWriter userLogFile) throws Exception {

        DataOnlyUpdateModel knowledgeBaseUpdateModel = getKnowledgeBaseUpdateModel(updateFile
                .getCanonicalPath());
        String supportedVersions = knowledgeBaseUpdateModel.getSupportedVersions();
        // Entries are split on commas and compared exactly, without trimming, so " 9.02.3" does
        // not match "9.02.3".
        String[] splitVersionStrings = supportedVersions.split(",");
        for (int i = 0; i < splitVersionStrings.length; i++) {
            if (oldVersion.equals(splitVersionStrings[i]))
                return true;
        }
        if (isUpdateTo903From902MaintenanceRelease(oldVersion, knowledgeBaseUpdateModel.getRelease())) {
            return true;
        }
        // Reached only when the version is neither in the supported list nor covered by the 9.02.x
        // rule, so a version that appears both in the list and as the release is accepted.
        if (oldVersion.equals(knowledgeBaseUpdateModel.getRelease())) {
            writeStatusLogMessage(userLogFile, "The current version (" + oldVersion
                    + ") matches the version in update file " + updateFile.getAbsolutePath());
            throw new VersionReapplicationException();
        }

        writeStatusLogMessage(userLogFile, "Updating from version " + oldVersion
                + " not supported by update file " + updateFile.getAbsolutePath());
        throw new InvalidVersionForUpdateException();
    }

    /**
     * Each line has the form Date.toString() + ":::" + message + CRLF. A null message is written
     * as "null". Flushing after every line keeps the file current even if the process stops
     * mid-update.
     */
    void writeStatusLogMessage(FileWriter userLogFile, String message) throws IOException {
        userLogFile.write(new Date() + ":::");
        userLogFile.write(message + "\r\n");
        userLogFile.flush();
    }

    /**
     * Resets the timestamp first so each update gets a new file name. If the file already exists,
     * createNewFile leaves it in place; a missing log directory makes it throw IOException, which
     * is wrapped here.
     */
    private File createUserLogFile(File updateFile) throws DSException {
        resetLogFileTimestamp();
        String logFileLocation = getLogFileLocation();
        File file = new File(logFileLocation);
        try {
            // The boolean result is not checked, because FileWriter opens the path afterwards
            // either way.
            file.createNewFile();
            return file;
        } catch (IOException e) {
            SystemMessage message = new SystemMessage(
                    CommonSystemMessageCode.DATA_ONLY_UPDATE_FAILURE, updateFile.getAbsolutePath());
            throw new RenDSInternalException("Unable to create update log file: " + logFileLocation, message, e);
        }
    }

    /*
     * Reset the timestamp so it's not still using the last update one.
     */
    private void resetLogFileTimestamp() {
        logFileTimestamp = null;
    }

    /**
     * Catches every Throwable, including class-loading Errors. It sends UPDATE_FAILED before
     * wrapping, which is why performUpdateImpl skips its own message for RenDSInternalException.
     */
    protected List<DataOnlyUpdateContainerStep> loadSteps(Map<String, Object> stepConfigurationProperties,
            File updateFile) throws RenDSInternalException {
        // load up steps
        try {
            DataOnlyUpdateContainerStepLoader dataOnlyUpdateContainerStepLoader = new DataOnlyUpdateContainerStepLoader();
            List<DataOnlyUpdateContainerStep> steps = dataOnlyUpdateContainerStepLoader.loadSteps(updateFile);
            // The loader is stored only after loading succeeds, so the key is missing whenever
            // this method throws.
            stepConfigurationProperties.put(KBU_CLASSLOADER, dataOnlyUpdateContainerStepLoader.getLoader());
            return steps;
        } catch (Throwable e) {
            sendMessage(DataOnlyUpdateMessageTypeEnum.UPDATE_FAILED);
            logger.severe("Unable to load update steps from update file: " + updateFile);
            SystemMessage message = new SystemMessage(
                    CommonSystemMessageCode.DATA_ONLY_UPDATE_FAILURE, updateFile.getAbsolutePath());
            throw new RenDSInternalException(message, e);
        }
    }

    /**
     * Reads the versions, creates the marker file, publishes both in the map, runs the steps,
     * deletes the marker and records a success audit entry. Any Throwable here, including a failed
     * audit entry after the steps, sends UPDATE_FAILED and writes the error and its stack trace to
     * the update log.
     */
    private Map<String, Object> runSteps(File updateFile, Map<String, Object> stepConfigurationProperties,
            List<DataOnlyUpdateContainerStep> steps, FileWriter userLogFile) throws RenDSInternalException,
            IOException {
        Map<String, Object> stepsResult = null;
        try {
            String oldVersion = getCurrentVersionInformation();
            String newVersion = getUpdateVersion(updateFile);

            // Stored in the map before any step runs, so executeRollbackStep can always find it.
            File updateActiveMarkerFile = createUpdateActiveMarkerFile();
            stepConfigurationProperties.put(DOU_UPDATE_ACTIVE_MARKER_FILE_PROPERTY,
                    updateActiveMarkerFile);
            stepConfigurationProperties.put(PRODUCT_VERSION_TAG, newVersion);
            stepsResult = performUpdate(steps, updateFile, stepConfigurationProperties, userLogFile);
            // Deleted here only on success. On failure, the marker is deleted by
            // executeRollbackStep, and only when the failing step's rollback returns normally.
            updateActiveMarkerFile.delete();

            sessionAuditBS.addApplicationEntry(ApplicationEventEnum.DATA_ONLY_UPDATE_PERFORMED,
                    oldVersion, newVersion, updateFile.getName());
            return stepsResult;
        } catch (Throwable e) {
            logger.severe("Data only updated failed executing an update step.");
            sendMessage(DataOnlyUpdateMessageTypeEnum.UPDATE_FAILED);
            writeStatusLogMessage(userLogFile, "Error executing update step.");
            writeStatusLogMessage(userLogFile, e.getMessage());
            // The PrintWriter flushes as it goes and is not closed, so the update log writer stays
            // open for performUpdateImpl's finally.
            e.printStackTrace(new PrintWriter(userLogFile, true));
            SystemMessage message = new SystemMessage(
                    CommonSystemMessageCode.DATA_ONLY_UPDATE_FAILURE, updateFile.getAbsolutePath());
            throw new RenDSInternalException(message, e);
        }
    }

    /**
     * Creates a file that indicates an update is active. It is deleted once the update steps
     * have run or have been rolled back.
     * 
     * @return the marker file
     * @throws Exception
     */
    protected File createUpdateActiveMarkerFile() throws Exception {
        File baseDir = new File(System.getProperty("REN.melvetorVitek.base"));
        // DouDatabaseDirectoryFilter excludes this same file name, so both literals must stay
        // identical. The base directory comes from the REN.melvetorVitek.base system property,
        // not from getMelvetorVitekBase. createNewFile leaves an existing marker in place.
        File file = new File(baseDir.getAbsolutePath(), "_KnowledgeBaseUpdateActive.tmp");
        file.createNewFile();
        return file;
    }

    /**
     * Runs the steps in list order with one shared result map. The first failure rolls back only
     * the failing step and stops the loop, so steps that already finished are not rolled back
     * here.
     */
    protected Map<String, Object> performUpdate(List<DataOnlyUpdateContainerStep> steps,
            File updateFile,
            Map<String, Object> stepConfigurationProperties,
            FileWriter userLogFile) throws RenDSInternalException, IOException {

        Map<String, Object> stepsResult = new HashMap<String, Object>();
        for (DataOnlyUpdateContainerStep step : steps) {
            writeStatusLogMessage(userLogFile, "Beginning execution of " + step.getStepName());
            logger.info("Performing step " + step.getStepName());
            executeContainerStep(updateFile, stepConfigurationProperties, stepsResult, step);
            // Uses a prefix match, so any step whose name starts with PatchUpdateStep has its
            // results reported after it succeeds.
            if (step.getStepName().startsWith(PATCH_UPDATE_STEP_NAME_FOR_903KBU)) {
                reportPatchUpdateStep(updateFile, stepsResult, userLogFile);
            }
            writeStatusLogMessage(userLogFile, "Finished execution of " + step.getStepName());
        }
        return stepsResult;
    }
    /**
     * Logs the status and the exceptions that a patch update step left in {@code stepsResult}.
     * A silent status is removed from {@code stepsResult}; any other status raises an alarm.
     * @param updateFile 
     * 				The update file to be loaded onto the server
     * @param stepsResult 
     * 				The results collected while running the steps
     * @param userLogFile 
     * 				The current logging file.
     * @throws IOException 
     * 			if {@link DataOnlyUpdateDSImpl#writeStatusLogMessage(FileWriter, String)} fails
     */
    private void reportPatchUpdateStep(File updateFile, Map<String, Object> stepsResult, FileWriter userLogFile) throws IOException {
        // Expects "PatchUpdateStep" to hold a PatchUpdateSystemMessageCode and
        // "PatchUpdateException" to hold a list of exceptions. Any other type in those keys causes
        // a ClassCastException here.
        PatchUpdateSystemMessageCode status = (PatchUpdateSystemMessageCode)stepsResult.get("PatchUpdateStep");
        @SuppressWarnings("unchecked")
        List<Exception> exceptions = (List<Exception>)stepsResult.get("PatchUpdateException");
        // Each exception is logged with its stack trace and then the list is removed, so it is not
        // returned to the caller.
        if(exceptions!=null) {
            for(Exception e: exceptions) {              
                writeStatusLogMessage(userLogFile, e.getMessage());
                e.printStackTrace(new PrintWriter(userLogFile, true));                
            }
            stepsResult.remove("PatchUpdateException");
        }
        // A silent status is logged and removed from the results. A non-silent one stays in the
        // results and also raises an alarm that carries the update file's release.
        if(status!=null) {
            writeStatusLogMessage(userLogFile, status.getLogMessage());
            if(status.isSilent()) {
                /*
                 * Remove so not reported over the UI
                 */
                stepsResult.remove("PatchUpdateStep");
            } else {
                // An alarm failure is only written to the update log, so it does not fail a step
                // that has already succeeded.
                try {                    
                    SystemMessage msg = new SystemMessage(status, getUpdateVersion(updateFile));
                    alarmBS.addAlarmBySystemMessage(msg);
                } catch(Exception e) {
                    e.printStackTrace(new PrintWriter(userLogFile, true));
                }
            }
        }
    }

    /**
     * Stops at the first failure. Because the caller's transaction is marked rollback-only on any
     * throwable, status changes already made in that loop are undone too.
     */
    private void updateSRFOrganismStatuses(List<IDHandle> idHandles, StatusEnum newStatus, File updateFile) throws RenDSInternalException {
        if (!CollectionUtils.isEmpty(idHandles)) {
            for (IDHandle idHandle : idHandles) {
                updateSRFOrganismStatus(idHandle, newStatus, updateFile);
            }
        }
    }

    /**
     * Reads the organism, changes only its status and writes it back through SRFDS. Read and
     * update failures are both wrapped with the update file's message.
     */
    private void updateSRFOrganismStatus(IDHandle idHandle, StatusEnum newStatus, File updateFile) throws RenDSInternalException {
        SRFOrganismInfo info;
        SystemMessage message;
        try {
            info = getSrfDS().getOrganismInfo(idHandle);
            info.setStatus(newStatus);
            getSrfDS().updateOrganismInfo(info);
        } catch (ReadDSException | UpdateDSException e) {
            message = new SystemMessage(CommonSystemMessageCode.DATA_ONLY_UPDATE_FAILURE,
                    new Serializable[] { updateFile.getAbsolutePath() });
            throw new RenDSInternalException(message, e);
        }
    }

    /**
     * Builds a new map for each update holding the loaders, backup strategy, BioART cache access,
     * a new AST memory task, the request and its subject, and the BCI and HL7 configuration
     * services. getSubject may throw WOException.
     */
    protected Map<String, Object> createConfigurationProperties(UserRequestWO aesRequestWO)
            throws WOException, UnknownHostException {
        Map<String, Object> stepConfigurationProperties = new HashMap<String, Object>();

        stepConfigurationProperties.put("backupRestoreStrategy",
                backupRestoreStrategy);
        stepConfigurationProperties.put("astKBLoader", astKBLoader);
        stepConfigurationProperties.put("bioartKBLoader", bioARTLoader);
        stepConfigurationProperties.put("bioartCacheDA", bioARTConfigDA);
        // Creates a new task for each update and also keeps it in the field.
        clearASTMemoryTask = new ASTAnalysisEngineTask(astAssayBS);
        stepConfigurationProperties.put("clearASTAnalysisMemory",
                clearASTMemoryTask);

        stepConfigurationProperties.put("AES_USER_REQUEST", aesRequestWO);
        // Stored as the string "true", not as a Boolean.
        stepConfigurationProperties.put("AES_PRESERVE_DATA", "true");
        stepConfigurationProperties.put(DOU_SUBJECT, aesRequestWO.getSubject());
        stepConfigurationProperties.put("bci_config_ds", bciConfigDS);
        stepConfigurationProperties.put("hl7_config_bs", hlsConfigBS);

        return stepConfigurationProperties;
    }

    /*
     * Runs the step; on any failure the step is rolled back and the failure is rethrown wrapped.
     */
    void executeContainerStep(File updateFile, Map<String, Object> stepConfigurationProperties,
            Map<String, Object> stepsResult, DataOnlyUpdateContainerStep step) throws RenDSInternalException {
        try {
            // The step gets this instance as its MessageService, the shared configuration map and
            // the shared results map, so it can read what earlier steps wrote.
            step.performUpdate(updateFile, this, stepConfigurationProperties, stepsResult);
        } catch (Throwable e) {
            // A rollback failure is only logged, so the step's original failure stays the cause of
            // the exception thrown below.
            try {
                executeRollbackStep(updateFile, stepConfigurationProperties, stepsResult, step);
            } catch (Throwable rollbackException) {
                logger.log(Level.SEVERE, "failed to rollback too", rollbackException);
            }
            SystemMessage message = new SystemMessage(
                    CommonSystemMessageCode.DATA_ONLY_UPDATE_FAILURE, updateFile.getAbsolutePath());
            throw new RenDSInternalException(message, e);
        }
    }

    private void executeRollbackStep(File updateFile, Map<String, Object> stepConfigurationProperties,
            Map<String, Object> stepsResult, DataOnlyUpdateContainerStep step) throws RenDSInternalException {
        try {
            // Only a DataOnlyUpdateStepException from the rollback is wrapped here. Any other
            // throwable goes to executeContainerStep's catch, where it is logged.
            step.rollback(updateFile, this, stepConfigurationProperties, stepsResult);
            
            File updateActiveMarkerFile = (File) stepConfigurationProperties
            .get(DOU_UPDATE_ACTIVE_MARKER_FILE_PROPERTY);
            // Reached only after a rollback that returns normally. If the rollback fails, the
            // marker file is left on disk.
            updateActiveMarkerFile.delete();
        } catch (DataOnlyUpdateStepException e) {
            SystemMessage message = new SystemMessage(
                    CommonSystemMessageCode.DATA_ONLY_UPDATE_FAILURE, updateFile.getAbsolutePath());
            throw new RenDSInternalException(message, e);
        }
    }

    /**
     * Reads the model from the file again on every call and returns its release, for example
     * "09.03".
     */
    private String getUpdateVersion(File updateFile) throws Exception {
        DataOnlyUpdateModel model = getKnowledgeBaseUpdateModel(updateFile);
        return model.getRelease();
    }

    /**
     * String overload. It turns the path into a File and delegates, running inside a read-only
     * transaction.
     */
    @Override
    @Transactional(readOnly = true, propagation = Propagation.REQUIRED)
    public DataOnlyUpdateModel getKnowledgeBaseUpdateModel(String knowledgeBaseDataFilePath) throws Exception {
        return getKnowledgeBaseUpdateModel(new File(knowledgeBaseDataFilePath));
    }
    
    /**
     * A null file is rejected with IOException. Otherwise it builds a new model from the file's
     * update properties and records the file in it; nothing is cached, so each call reads the file
     * again.
     */
    @Override
    public DataOnlyUpdateModel getKnowledgeBaseUpdateModel(File knowledgeBaseDataFile) throws ZipException,
            IOException {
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

    /**
     * Wraps the type in a new message and queues it through send.
     */
    private void sendMessage(DataOnlyUpdateMessageTypeEnum type) {
        send(new DataOnlyUpdateMessage(type));
    }

    /**
     * Messages that are not DataOnlyUpdateMessage fail the cast with ClassCastException. add never
     * blocks because the queue has no capacity limit.
     */
    @Override
    public void send(Message msg) {
        logger.fine("Adding to updateMsgQueue for client: " + msg.toString() + ", queue: "
                + updateMsgQueue.size() + ", " + updateMsgQueue);
        updateMsgQueue.add((DataOnlyUpdateMessage) msg);
    }

    public void setASTKBLoader(ASTKBLoader astKbLoader) {
        this.astKBLoader = astKbLoader;
    }

    public void setBackupRestoreStrategy(PoetBackupRestoreStrategy backupRestoreStrategy) {
        this.backupRestoreStrategy = backupRestoreStrategy;
    }

    public void setSessionAuditBS(RenSessionAuditBS sessionAuditBS) {
        this.sessionAuditBS = sessionAuditBS;
    }

    public void setGeneralConfigBS(GeneralConfigBS generalConfigBS) {
        this.generalConfigBS = generalConfigBS;
    }

    public void setAstAssayBS(ASTAssayBS astAssayBS) {
        this.astAssayBS = astAssayBS;
    }

    /**
     * Excludes the update marker file from the database directory filter. It closes the database
     * before zip extraction and checks afterwards that the database can be opened for writing.
     */
    private class PoetBackupRestoreStrategyForDataOnlyUpdate extends PoetBackupRestoreStrategy {

        public PoetBackupRestoreStrategyForDataOnlyUpdate(boolean shouldBackupRestorePostgres) {
            super(shouldBackupRestorePostgres);
        }

        @Override
        protected FileFilter getDatabaseDirectoryFileFilter() {
            // Wraps the parent's filter instead of replacing it, so everything the parent rejects
            // is still rejected.
            return new DouDatabaseDirectoryFilter(super.getDatabaseDirectoryFileFilter());
        }

        @Override
        protected boolean extractFilesFromZip(final Map<File, File> movedFiles, final ZipFile zip,
                final File fmlaItConnectorConfigDir,
                final File fmlaItUrlConfigDir) throws IOException, FileBSException,
                PropertyNotFoundException,
                MediaAgentException, RestoreBSException {
            // Closes the database before the parent class extracts the zip.
            // ensureCanOpenDatabaseForWrite is called only if extraction returns normally.
            getBackupRestoreDatabaseAccess().closeDatabase();
            boolean success = super.extractFilesFromZip(movedFiles, zip, fmlaItConnectorConfigDir,
                    fmlaItUrlConfigDir);
            getBackupRestoreDatabaseAccess().ensureCanOpenDatabaseForWrite();
            return success;
        }

        /**
         * Returns true for any candidate and version array, so restores made for a data-only
         * update skip this version check.
         */
        public boolean checkVersion(final File candidate, final VersionInfo[] version) throws RestoreBSException {
            return true;
        }
    }

    /**
     * Accepts what the wrapped filter accepts, except a file named exactly like the update marker,
     * which is always rejected.
     */
    private class DouDatabaseDirectoryFilter implements FileFilter {

        private FileFilter directoryFilter;

        public DouDatabaseDirectoryFilter(final FileFilter databaseDirectoryFileFilter) {
            directoryFilter = databaseDirectoryFileFilter;
        }

        @Override
        public boolean accept(final File pathname) {
            boolean acceptFile = directoryFilter.accept(pathname);
            // This name has to match the literal used in createUpdateActiveMarkerFile; otherwise
            // the marker would pass the filter.
            if ("_KnowledgeBaseUpdateActive.tmp".equals(pathname.getName())) {
                acceptFile = false;
            }
            return acceptFile;
        }

    }

    /**
     * Blocks for up to five minutes waiting for the next message and returns null on timeout or
     * interrupt. Each message is removed when it is returned, so concurrent pollers never get the
     * same one.
     */
    @Override
    public DataOnlyUpdateMessage getLatestUpdateStatus() {
        DataOnlyUpdateMessage updateMessage = null;
        try {
            // Interruption is only logged, and the method then returns null just as it does on
            // timeout.
            updateMessage = updateMsgQueue.poll(5, TimeUnit.MINUTES);
        } catch (InterruptedException e) {
            logger.warning("Polling for DataOnlyUpdate messages was interrupted.  "
                    + e.getLocalizedMessage());
        }
        return updateMessage;
    }

    public void setSessionDS(SessionDS sessionDS) {
        this.sessionDS = sessionDS;
    }

    public void setBioARTConfigDA(BioARTConfigDA bioARTConfigDA) {
        this.bioARTConfigDA = bioARTConfigDA;
    }

    public void setBciConfigDS(BciConfigDS bciConfigDS) {
        this.bciConfigDS = bciConfigDS;
    }

    public HlsConfigBS getHlsConfigBS() {
        return hlsConfigBS;
    }

    public void setHlsConfigBS(HlsConfigBS hlsConfigBS) {
        this.hlsConfigBS = hlsConfigBS;
    }

    /**
     * Looked up lazily through DSLookupUtil the first time it is needed, unless a setter already
     * supplied it.
     */
    public SRFDS getSrfDS() {
        if (srfDS == null) {
            srfDS = DSLookupUtil.getSRFDS();
        }

        return srfDS;
    }

    public void setSrfDS(SRFDS srfDS) {
        this.srfDS = srfDS;
    }

    public void setAlarmBS(AlarmBS alarmBS) {
        this.alarmBS = alarmBS;
    }
    
    /*
     * Attaches the suppressed throwable to the first non-null outer throwable and throws that one;
     * throws the suppressed throwable itself if there is none.
     */
    <T extends Throwable> void handleSuppressedThrowable(T suppressedThrowable,DSException outerDSException,RuntimeException outerRuntimeException,Error outerError) 
            throws IllegalArgumentException, DSException, T {
        // Never returns normally: it always throws one of the outer throwables, the suppressed
        // throwable itself, or IllegalArgumentException for a null argument.
        if(suppressedThrowable==null) {
            throw new IllegalArgumentException("suppressedThrowable is null.");
        } else if (outerDSException!=null) {
            outerDSException.addSuppressed(suppressedThrowable);
            throw outerDSException;
        } else if (outerRuntimeException!=null) {
           outerRuntimeException.addSuppressed(suppressedThrowable);
           throw outerRuntimeException;
        } else if (outerError!=null) {
           outerError.addSuppressed(suppressedThrowable);
           throw outerError;
        } 
        // Reached only when all three outer throwables are null, meaning the main work succeeded
        // but the follow-up failed.
        throw suppressedThrowable;
    }
    
    <R> R executeWithinTransaction(TransactionWrappedAction<R> executor) throws DSException {
        // Each call gets its own session and transaction. Any throwable from the action marks it
        // rollback-only, and closing always happens. A failure while closing is attached to the
        // action's throwable, or thrown on its own if the action succeeded. Example: the action
        // throws DSException and closing throws IllegalStateException, so the DSException is
        // thrown with the IllegalStateException suppressed.
        R ret = null;
        HibernateSessionTransactionContainer container = createSessionTransactionContainer();
        
        DSException tryDSException = null;
        RuntimeException tryRuntimeException = null;
        Error tryError=null;
        // The three catch clauses cover everything execute can throw, since its only checked
        // exception is DSException.
        try {
            ret = executor.execute();
        } catch(DSException ex) {
            tryDSException = ex;
            container.setRollbackOnly();
        } catch (RuntimeException ex) {
            tryRuntimeException = ex;
            container.setRollbackOnly();
        } catch(Error err) {
            tryError=err;
            container.setRollbackOnly();
        } finally {
            try {
                // If closing throws, handleSuppressedThrowable throws from inside the finally, so
                // the rethrow lines below are not reached.
                closeSessionAndTransaction(container);
            } catch (RuntimeException suppressedException) {
                handleSuppressedThrowable(suppressedException,tryDSException,tryRuntimeException,tryError);
            } catch (Error suppressedError) {
                handleSuppressedThrowable(suppressedError,tryDSException,tryRuntimeException,tryError);
            } 
        }
        // Reached only when closing succeeded. It rethrows the action's failure unchanged or
        // returns its result.
        if(tryDSException!=null) throw tryDSException;
        if(tryRuntimeException!=null) throw tryRuntimeException;
        if(tryError!=null) throw tryError;
        return ret;
    }
    
    /**
     * Package-private and not final, so a subclass in the same package can override how the
     * session container is created and closed.
     */
    HibernateSessionTransactionContainer createSessionTransactionContainer() {
        return HibernateUtil.createSessionAndTransaction();
    }

    void closeSessionAndTransaction(HibernateSessionTransactionContainer container) {
        HibernateUtil.closeSessionAndTransaction(container);
    }
    
    /**
     * Collects the active SRF organisms and sets them inactive in the same transaction. It returns
     * the collected handles, which may be an empty list but never null.
     */
    private final class CollectSrfOrganismsAction implements TransactionWrappedAction<List<IDHandle>> {
        private final File updateFile;

        private CollectSrfOrganismsAction(File updateFile) {
            this.updateFile = updateFile;
        }

        @Override
        public List<IDHandle> execute() throws DSException {
            List<IDHandle> ret;
            // Collected fully before any status changes, so the returned list matches the state
            // before deactivation.
            ret = getActiveSRFOrganismIDHandles(updateFile);
            if (!CollectionUtils.isEmpty(ret)) {
                logger.info("Setting active SRF organisms to inactive before execution of DOU steps. "
                        + "idHandles=" + ret);
                updateSRFOrganismStatuses(ret, StatusEnum.INACTIVE, updateFile);
            }
            return ret;
        }

        private List<IDHandle> getActiveSRFOrganismIDHandles(File updateFile) throws RenDSInternalException {
            List<IDHandle> ret = new ArrayList<IDHandle>();
            try {
                // Summaries with no organism handle, or with no business object handle, are
                // skipped. Only handles whose status is ACTIVE are kept.
                SRFOrganismSummary[] summaries = getSrfDS().getAssociatedBiopatterns();
                for (SRFOrganismSummary summary : summaries) {
                    SRFOrganismHandle orgHandle = summary.getOrgHandle();
                    // The null check on orgHandle comes first, so getBOHandle is never called on a
                    // null handle.
                    IDHandle boHandle = orgHandle != null ? orgHandle.getBOHandle() : null;
                    if (boHandle != null) {
                        StatusEnum status = orgHandle.getStatus();
                        if (StatusEnum.ACTIVE.equals(status)) {
                            ret.add(boHandle);
                        }
                    }
                }
            } catch (ReadDSException ex) {
                SystemMessage message = new SystemMessage(
                        CommonSystemMessageCode.DATA_ONLY_UPDATE_FAILURE,
                        new Serializable[]{updateFile.getAbsolutePath()});
                throw new RenDSInternalException(message, ex);
            }
            return ret;
        }
    }

    /*
     * An action run by executeWithinTransaction(TransactionWrappedAction).
     */
    protected static interface TransactionWrappedAction<R> {
        R execute() throws DSException;
    }
    
    /**
     * Passes performUpdate's arguments into performUpdateImpl so the steps run inside the step
     * transaction.
     */
    private final class PerformUpdateImplAction implements TransactionWrappedAction<Map<String, Object>> {
        private final String updateFilePath;
        
        private final UserRequestWO aesRequestWO;

        private PerformUpdateImplAction(String updateFilePath,
                UserRequestWO aesRequestWO) {
            this.updateFilePath = updateFilePath;
            this.aesRequestWO = aesRequestWO;
        }

        @Override
        public Map<String, Object> execute() throws DSException {
            return performUpdateImpl(updateFilePath, aesRequestWO);
        }
    }
    
    /**
     * Sets the given handles back to ACTIVE. It returns null because its result type is Void.
     */
    private final class UpdateSrfOrganismAction implements TransactionWrappedAction<Void> {
        private final List<IDHandle> previouslyActiveSRFOrganismIDHandles;
        private final File updateFile;

        private UpdateSrfOrganismAction(List<IDHandle> previouslyActiveSRFOrganismIDHandles,
                File updateFile) {
            this.previouslyActiveSRFOrganismIDHandles = previouslyActiveSRFOrganismIDHandles;
            this.updateFile = updateFile;
        }

        @Override
        public Void execute() throws DSException {
            logger.info("Setting SRF organisms which were active before DOU "
                            + "steps back to being active. " + "idHandles="
                            + previouslyActiveSRFOrganismIDHandles);
            updateSRFOrganismStatuses(previouslyActiveSRFOrganismIDHandles, StatusEnum.ACTIVE,
                    updateFile);
            return null;
        }
    }
    
    /**
     * JDBC work that sets component_version to the given identifier on every
     * version_product_component row named uniqueDeviceIdentifier.
     */
    private final static class Update903UdiOn9MR3PatchedSystem implements Work {
        private final String udi;

        private Update903UdiOn9MR3PatchedSystem(final String udi) {
            this.udi = udi;
        }

        @Override
        public void execute(final Connection connection) throws SQLException {
            // If no row matches, the update changes nothing and raises no error. The statement is
            // closed by try-with-resources.
            final String sql = "update version_product_component set component_version = ? where name = ?";
            try (final PreparedStatement stmt = connection.prepareStatement(sql)) {
                stmt.setObject(1, udi);
                stmt.setObject(2, UNIQUE_DEVICE_IDENTIFIER);
                stmt.executeUpdate();
            }
        }
    }
}

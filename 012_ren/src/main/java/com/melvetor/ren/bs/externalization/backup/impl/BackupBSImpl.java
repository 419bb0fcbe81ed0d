package com.melvetor.ren.bs.externalization.backup.impl;

import com.melvetor.common.exception.PropertyNotFoundException;
import com.melvetor.common.exception.RuntimeSystemException;
import com.melvetor.common.message.CommonSystemMessageCode;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.common.message.SystemMessageCode;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.common.util.file.FileUtility;
import com.melvetor.common.util.file.WindowsFileHelper;
import com.melvetor.ren.bs.BSLookupUtil;
import com.melvetor.ren.bs.config.GeneralConfigBS;
import com.melvetor.ren.bs.externalization.FileBSException;
import com.melvetor.ren.bs.externalization.ProcessBSException;
import com.melvetor.ren.bs.externalization.backup.BackupBS;
import com.melvetor.ren.bs.externalization.backup.BackupBSException;
import com.melvetor.ren.bs.externalization.backup.BackupRestoreListener;
import com.melvetor.ren.bs.externalization.backup.BackupRestoreListenerRegistry;
import com.melvetor.ren.bs.session.SessionBS;
import com.melvetor.ren.common.enums.externalization.ExternalizationSystemMessageCode;
import com.melvetor.ren.common.enums.externalization.backup.BackupRestoreAlarmReasonEnum;
import com.melvetor.ren.common.enums.externalization.sessionaudit.ApplicationEventEnum;
import com.melvetor.ren.common.value.config.VersionInfo;
import com.melvetor.ren.osutils.MediaAgentException;
import com.melvetor.ren.share.message.RenSystemMessageCode;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The Backup Business Service Implementation.
 */

public class BackupBSImpl extends AbstractBackupRestoreBSImpl implements BackupBS {
    /**
     * Our logger.
     */
    private static final CommonLogger logger = new CommonLogger(BackupBSImpl.class);

    /**
     * One worker thread per service instance. It takes queued requests in order and runs them one
     * at a time. It loops forever and never ends on its own.
     */
    private BackupThread backupThread = new BackupThread();

    private SessionBS sessionBS;

    private GeneralConfigBS generalConfigBS;

    private WindowsFileHelper fileHelper;

    /**
     * Default ctor.
     */
    public BackupBSImpl() {
        // Passes null for both strategies to the two-argument constructor.
        this(null, null);
    }

    /**
     * Creates the service and starts the backup thread.
     *
     * @param backupStrategy
     *            the backup strategy
     * @param shutdownStrategy
     *            the shutdown strategy
     */
    public BackupBSImpl(BackupRestoreStrategy backupStrategy, ShutdownStrategy shutdownStrategy) {
        super(backupStrategy, shutdownStrategy);

        // The thread starts before the setters supply sessionBS, generalConfigBS and fileHelper.
        // It only blocks waiting for a request, so it touches none of them until the first request
        // is added.
        // The worker must not keep a program (DoBackup) alive once its main has ended.
        backupThread.setDaemon(true);
        backupThread.start();
    }

    /**
     * Throws a BackupBSException for the given code.
     */
    protected void throwBackupBSException(SystemMessageCode code) throws BackupBSException {
        throw new BackupBSException(new SystemMessage(code));
    }

    /*
     * (non-Javadoc)
     *
     * @see com.melvetor.ren.bs.externalization.backup.BackupBS#getPathToLocalBackupFolder()
     */
    @Override
    public String getPathToLocalBackupFolder() {
        // Returns an empty string, not null, when the folder cannot be found or resolved. The
        // failure is only logged.
        String path = "";

        // get the local backup folder path, create and fill it if necessary
        try {
            File directory = FileUtility.getTempDirectory("Backup");
            path = directory.getCanonicalPath();
        } catch (Exception e) {
            logger.warning("getPathToLocalBackupFolder", e.getLocalizedMessage(), e);
        }
        return path;
    }

    /**
     * Copy the backup to the given destination Location. This method has a side effect of making room in the destDir.
     *
     * @param backupResult
     *            the backup
     * @param destDir
     *            the destination directory.
     * @throws FileBSException
     *             on failure.
     */
    private void copyBackupToTargetLocation(File backupResult, File destDir) throws FileBSException {
        File destFile = null;

        try {

            // The result of mkdirs is ignored. If the directory still does not exist, the copy
            // below fails with an IOException.
            destDir.mkdirs();

            // Space is made in destDir before copying, so files already there may be affected even
            // when the copy then fails.
            FileUtility.makeRoom(destDir, backupResult);

            destFile = new File(destDir, backupResult.getName());
            logger.info("Backup file is named :" + destFile.getName());
            logger.info("Backup file is in :" + destFile.getCanonicalPath());
            FileUtility.copyLarge(backupResult, destFile);
        } catch (IOException e) {
            logger.warning("unable to copy the back to " + destDir, e.getLocalizedMessage(), e);
            throw new FileBSException(
                    new SystemMessage(ExternalizationSystemMessageCode.FILE_WRITE_EXCEPTION, new Serializable[] { destDir.toString() }), e);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see com.melvetor.ren.bs.externalization.backup.BackupBS#getPathToExternallySharedBackup()
     */
    @Override
    public String getPathToExternallySharedBackup() {
        String melvetorVitekBase = generalConfigBS.getMelvetorVitekBase();
        // Assumes the configured base already ends with a separator. For example, "C:\\base\\"
        // gives "C:\\base\\backup\\".
        String pathForDestDir = melvetorVitekBase + "backup\\";
        return pathForDestDir;
    }

    /**
     * Internal method used to back up. Wraps the internalBackupImpl with a try/finally that notifies the backup/restore listeners and throws an (potentially new) error alarm if any exceptions are thrown.
     *
     * @param scheduled -
     *            true when a backup is not manually triggerred.
     * @param userId
     *            the userId who started the backup.
     * @return The File backed up
     * @throws BackupBSException -
     *             on errors with logic
     * @throws FileBSException -
     *             on file specific errors
     * @throws ProcessBSException -
     *             on systemErrors.
     */
    public File internalBackupWithAlarm(boolean scheduled, String userId) throws BackupBSException, FileBSException, ProcessBSException {
        logger.debug("internalBackupWithAlarm()", "Beginning backup...");
        File retval = null;
        // Services are always restarted on this path (restartServices is true). The scheduled flag
        // only controls whether an alarm is written.
        try {
            // These will be turned back on in the finally clause
            backupStarted();
            retval = internalBackupImpl(true, userId);
        } catch (BackupBSException e) {
            internalAddErrorAlarm(
                    BackupRestoreAlarmReasonEnum.BACKUP_FAILED, e.getSystemMessage(), scheduled);
            throw e;
        } catch (FileBSException e) {
            internalAddErrorAlarm(
                    BackupRestoreAlarmReasonEnum.BACKUP_FAILED, e.getSystemMessage(), scheduled);
            throw e;
        } catch (ProcessBSException e) {
            internalAddErrorAlarm(
                    BackupRestoreAlarmReasonEnum.BACKUP_FAILED, e.getSystemMessage(), scheduled);
            throw e;
        } catch (RuntimeSystemException e) {
            internalAddErrorAlarm(
                    BackupRestoreAlarmReasonEnum.BACKUP_FAILED, e.getSystemMessage(), scheduled);
            throw e;
        } catch (RuntimeException e) {
            // Plain runtime failures carry no system message, so the alarm gets null additional
            // information.
            internalAddErrorAlarm(BackupRestoreAlarmReasonEnum.BACKUP_FAILED, null, scheduled);
            throw e;
        } finally {
            // Turn on backup/restore generated alarms
            backupFinished();
        }
        logger.debug("internalBackupWithAlarm()", "Finished backup, returning");
        return retval;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.melvetor.ren.bs.externalization.backup.BackupBS#backupForEOD(String, String)
     */
    @Override
    public File backupForEOD(String backupLocation, String userId) throws BackupBSException, FileBSException, ProcessBSException {
        File retval = null;
        try {
            // These will be turned back on in the finally clause
            backupStarted();

            // Services are not restarted here, and no alarm is raised on failure. Listeners are
            // still told the backup finished. The returned file is the temporary one, not the copy
            // in backupLocation.
            retval = internalBackupImpl(false, userId);

            logger.info("Copying backup file " + retval.getName() + " to " + backupLocation);

            File backupDirectory = fileHelper.getResolvedFile(backupLocation);
            copyBackupToTargetLocation(retval, backupDirectory);
        } catch (IOException e) {
            // Only an IOException here is rewrapped, with backupLocation as the message argument.
            // Backup and file exceptions pass through unchanged.
            throw new FileBSException(
                    new SystemMessage(ExternalizationSystemMessageCode.FILE_WRITE_EXCEPTION, new Serializable[] { backupLocation }), e);
        } finally {
            // Turn on backup/restore generated alarms
            backupFinished();
        }
        return retval;
    }

    /**
     * Does the actual work required to back up the database. No exception throwing around the method so caller must be sure to turn off/on backup/restore alarm creation in a try/finally.
     *
     * @param restartServices
     *            boolean
     * @param userId
     *            userId who started the backup.
     * @throws BackupBSException
     *             if any error during backup.
     * @throws ProcessBSException
     *             if any error during backup.
     * @throws FileBSException
     *             if any fiel errors
     */
    protected File internalBackupImpl(boolean restartServices, String userId) throws BackupBSException, FileBSException, ProcessBSException {
        logger.info("Beginning backup...");
        File backupFile = null;
        File backupDir = null;
        try {

            // No backup while the client is running.
            if (isRenaissanceClientRunning()) {
                // This always throws, so no temporary directory is created while the client runs.
                throwBackupBSException(ExternalizationSystemMessageCode.RENAISSANCE_CLIENT_IS_RUNNING_EXCEPTION);
            }

            // Create the temporary backup directory on disk.
            backupDir = FileUtility.createTempDirectory("Backup");

            // Create name of temporary files and directories
            logger.info("about to create Temporary Backup File");
            backupFile = createTemporaryBackupFile(backupDir);
            logger.info("Temporary backup file is named :" + backupFile.getName());
            logger.info("Temporary backup file is located in :" + backupFile.getCanonicalPath());

            VersionInfo[] version = getVersionData();

            // do backup with the configured strategy.
            getBackupRestoreStrategy().backup(backupFile, version, restartServices);

            logger.info("internalBackupImpl()", "Database should be saved to backup directory in hard drive");
        } catch (PropertyNotFoundException e) {
            // A missing configuration property is reported as a file error with CONFIG_EXCEPTION.
            throw new FileBSException(new SystemMessage(ExternalizationSystemMessageCode.CONFIG_EXCEPTION), e);
        } catch (FileNotFoundException e) {
            // Must stay ahead of the IOException catch, because FileNotFoundException is an
            // IOException subclass.
            throw new FileBSException(new SystemMessage(ExternalizationSystemMessageCode.FILE_NOT_FOUND), e);
        } catch (IOException e) {
            throw new FileBSException(new SystemMessage(ExternalizationSystemMessageCode.IO_EXCEPTION), e);
        } catch (MediaAgentException e) {
            throwFileBSException(e);
        }
        logger.debug("internalBackupImpl()", "Finished backup, returning");
        return backupFile;
    }

    /**
     * Do the log entry.
     */
    protected void doAudit(ApplicationEventEnum auditEnum, String userId) {

        getBackupRestoreDatabaseAccess().auditBackup(auditEnum, userId);
    }

    /**
     * Internal add a error alarm and maintains the alarm.
     *
     * @param reason
     *            the reason for the alarm.
     * @param additionalInformation
     *            the additional information.
     * @param doit
     *            true = write, false= nothing.
     */
    @Override
    public void internalAddErrorAlarm(BackupRestoreAlarmReasonEnum reason, SystemMessage additionalInformation, boolean doit) {
        // When doit is false, no alarm is written.
        if (doit) {
            try {
                // A new server shutdown strategy is passed on each call, not the strategy given to
                // the constructor. Any failure to write the alarm is logged and swallowed, so the
                // caller's original exception is still rethrown.
                BSLookupUtil.getBackupRestoreDatabaseAccess().addErrorAlarm(reason, additionalInformation, new RenaissanceServerShutdownStrategy());
            } catch (Exception e) {
                logger.warning("addErrorAlarm()", "Exception thrown trying to create alarm", e);
            }
        }
    }

    /**
     * Indicate backup started to all listeners.
     */
    private static void backupStarted() {
        BackupRestoreListener[] listeners = BackupRestoreListenerRegistry.getListeners();
        // A listener that throws stops the remaining listeners from being notified.
        for (int i = 0; i < listeners.length; i++) {
            listeners[i].backupStarted();
        }
    }

    /**
     * Indicate backup finished to all listeners.
     */
    private static void backupFinished() {
        BackupRestoreListener[] listeners = BackupRestoreListenerRegistry.getListeners();
        for (int i = 0; i < listeners.length; i++) {
            listeners[i].backupFinished();
        }
    }

    /**
     * The outcome of one queued backup. The worker sets at most one exception field or the
     * backed-up file, then marks the request completed. Waiters read it only after that point.
     */
    public static class BackupInfo {
        private boolean doAudit = true;

        private File backedFile = null;

        private FileBSException fileBsException = null;

        private BackupBSException backupBsException = null;

        private ProcessBSException processBsException = null;

        private boolean completed;

        public BackupInfo(boolean doAudit) {
            this.doAudit = doAudit;
        }

        /**
         * @return the completed
         */
        public boolean isCompleted() {
            return completed;
        }

        /**
         * @param completed
         *            the completed to set
         */
        public void setCompleted(boolean completed) {
            this.completed = completed;
        }

        /**
         * @return the doAudit
         */
        public boolean isDoAudit() {
            return doAudit;
        }

        /**
         * @param doAudit
         *            the doAudit to set
         */
        public void setDoAudit(boolean doAudit) {
            this.doAudit = doAudit;
        }

        /**
         * @return the backedFile
         */
        public File getBackedFile() {
            return backedFile;
        }

        /**
         * @param backedFile
         *            the backedFile to set
         */
        public void setBackedFile(File backedFile) {
            this.backedFile = backedFile;
        }

        /**
         * @return the backupBsException
         */
        public BackupBSException getBackupBSException() {
            return backupBsException;
        }

        /**
         * @param e
         *            the backupBsException to set
         */
        public void setBackupBSException(BackupBSException e) {
            backupBsException = e;
        }

        /**
         * @return the fileBsException
         */
        public FileBSException getFileBSException() {
            return fileBsException;
        }

        /**
         * @param e
         *            the fileBsException to set
         */
        public void setFileBSException(FileBSException e) {
            fileBsException = e;
        }

        /**
         * @return the processBsException
         */
        public ProcessBSException getProcessBSException() {
            return processBsException;
        }

        /**
         * @param e
         *            the processBsException to set
         */
        public void setProcessBSException(ProcessBSException e) {
            processBsException = e;
        }

    }

    private class BackupThread extends Thread {
        /**
         * Index of the last request handed to the worker. -1 means none has been taken yet.
         */
        private int currentProcessed = -1;

        /**
         * Entries are never removed, so a request's id stays its index in this list.
         */
        private List<BackupInfo> backupRequests = new ArrayList<BackupInfo>();

        private Object startLock = new Object();

        private Object completeLock = new Object();

        public synchronized int addBackupRequest(boolean doAudit) {
            synchronized (startLock) {
                backupRequests.add(new BackupInfo(doAudit));
                logger.debug("addBackupRequest", "Request was added. Notifying..");
                startLock.notifyAll();
            }
            // 0 is the id for the first one.
            return backupRequests.size() - 1;
        }

        /**
         * The id must be a value returned by addBackupRequest, or get throws
         * IndexOutOfBoundsException. If the waiting thread is interrupted, the info is returned
         * even if not completed. Callers should check isCompleted.
         */
        public BackupInfo getBackupResult(int id) {
            synchronized (completeLock) {
                try {
                    logger.debug("getBackupResult", "1. check to see if result available..");
                    // Rechecked after every wakeup, because notifyAll wakes waiters for every id.
                    while (!isRequestCompleted(id)) {
                        logger.debug("getBackupResult", "2. Backup not done yet. Waiting...");
                        completeLock.wait();
                    }
                } catch (InterruptedException e) {
                    logger.debug("getBackupResult", "Thread is interrupted. ");
                }
            }
            logger.debug("getBackupResult", "2. Backup Done. Return result");
            return backupRequests.get(id);
        }

        private synchronized boolean isRequestCompleted(int id) {
            return backupRequests.get(id).isCompleted();
        }

        private synchronized BackupInfo getRequestToProcess() {
            // Requests are served strictly in the order they were added. Example: with 3 requests
            // and currentProcessed 0, the next call returns index 1.
            if (currentProcessed < (backupRequests.size() - 1)) {
                currentProcessed++;
                return backupRequests.get(currentProcessed);
            }

            return null;
        }

        private synchronized void setRequestCompleted() {
            // Valid only after getRequestToProcess has returned a request. Otherwise
            // currentProcessed may be -1.
            backupRequests.get(currentProcessed).setCompleted(true);
            logger.debug("getBackupResult", "1. Backup completed. Wake up whoever waiting for results");
            synchronized (completeLock) {
                logger.debug("getBackupResult", "2. Backup completed. Wake up whoever waiting for results");
                completeLock.notifyAll();
            }
        }

        /*
         * (non-Javadoc)
         *
         * @see java.lang.Thread#run()
         */
        @Override
        public void run() {
            while (true) {
                boolean success = false;
                BackupInfo backupRequest = null;

                logger.debug("run", "1. Checking if there is any request");
                synchronized (startLock) {

                    // An interrupt is only logged and the wait resumes, so interrupting does not
                    // stop this thread.
                    while ((backupRequest = getRequestToProcess()) == null) {
                        try {
                            logger.debug("run", "2. BackupThread is waiting for request...");
                            startLock.wait();
                        } catch (InterruptedException e) {
                            logger.debug("run", "BackupThread is interrupted by another thread.");
                        }
                    }
                }

                try {
                    logger.debug("run", "BackupThread is doing backup now...");
                    // Queued backups never raise alarms (scheduled is false) and carry no user id.
                    File backupResult = internalBackupWithAlarm(false, null);
                    backupRequest.setBackedFile(backupResult);
                    success = true;
                } catch (BackupBSException e) {
                    logger.warning("run", "internalBackupWithAlarm failed.", e);
                    backupRequest.setBackupBSException(e);
                } catch (FileBSException e) {
                    logger.warning("run", "internalBackupWithAlarm failed.", e);
                    backupRequest.setFileBSException(e);
                } catch (ProcessBSException e) {
                    logger.warning("run", "internalBackupWithAlarm failed.", e);
                    backupRequest.setProcessBSException(e);
                } catch (Throwable e) {
                    logger.warning("run", "internalBackupWithAlarm failed.", e);
                    BackupBSException backupBSException = new BackupBSException("internalBackupWithAlarm Failed", new SystemMessage(
                        RenSystemMessageCode.INTERNAL_ERROR), e);
                    backupRequest.setBackupBSException(backupBSException);
                } finally {
                    logger.debug("BackupThread run", "Setting backup request complete");
                    // Waiters are released before the audit entry is written.
                    setRequestCompleted();
                    if (backupRequest.isDoAudit()) {
                        if (success) {
                            doAudit(ApplicationEventEnum.BACKUP_COMPLETED, null);
                        } else {
                            doAudit(ApplicationEventEnum.BACKUP_FAILED, null);
                        }
                    }
                }
            }
        }
    }

    /**
     * Sets the session bs.
     *
     * @param snBS
     *            the session bs.
     */
    public void setSessionBS(SessionBS snBS) {
        this.sessionBS = snBS;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.melvetor.ren.bs.externalization.backup.BackupBS#getDefaultBackupLocation()
     */
    @Override
    public String getDefaultBackupLocation() {
        return generalConfigBS.getGeneralConfiguration().getDefaultBackupLocation();
    }

    /**
     * @return the session bs
     */
    public SessionBS getSessionBS() {
        return this.sessionBS;
    }

    /**
     * Sets the general config bs.
     *
     * @param generalConfigBS
     *            the generalConfig bs.
     */
    public void setGeneralConfigBS(GeneralConfigBS generalConfigBS) {
        this.generalConfigBS = generalConfigBS;
    }

    /**
     * Sets the file helper.
     *
     * @param fileHelper
     *            file helpre
     */
    public void setFileHelper(WindowsFileHelper fileHelper) {
        this.fileHelper = fileHelper;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.melvetor.ren.bs.externalization.backup.BackupBS#backupWithAudit()
     */
    @Override
    public void backupWithAudit() throws BackupBSException, FileBSException, ProcessBSException {
        // The configured default location is resolved and then converted to a UNC path before the
        // backup.
        String backupLocationName = getDefaultBackupLocation();
        try {
            File loc = fileHelper.getResolvedFile(backupLocationName);
            File backupDir = FileUtility.convertToUNC(loc);

            backupWithAudit(backupDir);

        } catch (IOException e) {
            throw new FileBSException(
                    new SystemMessage(ExternalizationSystemMessageCode.FILE_WRITE_EXCEPTION, new Serializable[] { backupLocationName }), e);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see com.melvetor.ren.bs.externalization.backup.BackupBS#backupWithAudit(java.io.File)
     */
    @Override
    public void backupWithAudit(File backupDirectory) throws BackupBSException, FileBSException, ProcessBSException {
        // Backups started through this overload are audited without a user id.
        backupWithAudit(backupDirectory, null);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.melvetor.ren.bs.externalization.backup.BackupBS#backupWithAudit(java.io.File, java.lang.String)
     */
    @Override
    public void backupWithAudit(File backupDirectory, String userId) throws BackupBSException, FileBSException, ProcessBSException {
        // get how long to wait (secs) from property
        // If nothing found then 0 seconds delay.
        boolean success = false;
        try {
            // Reads a JVM system property. If it is absent or not a valid number, the result is
            // null and the delay is 0.
            Long clientWait = Long.getLong("REN.backup.clientWaitLength");
            long secondsDelay = null == clientWait ? 0 : clientWait.longValue();

            // This tells the remote client to start the process of
            // shutting down.
            sessionBS.beginningBackupRestore((int) secondsDelay);
            try {
                // For example, a property value of 30 waits 30000 ms. An interrupt keeps the
                // thread's interrupt status set and cancels the backup.
                Thread.sleep(secondsDelay * 1000L);
            } catch (InterruptedException e1) {
                Thread.currentThread().interrupt();
                throw new BackupBSException(new SystemMessage(CommonSystemMessageCode.INTERNAL_ERROR), e1);
            }
            // remote client has [secondsDelay]
            // and 10 seconds to exit.
            sessionBS.signalRemoteClientShutdownForBackupRestore();
            try {
                // A fixed 10 second grace period after the shutdown signal, before the database
                // backup starts.
                Thread.sleep(10000);
            } catch (InterruptedException e1) {
                Thread.currentThread().interrupt();
                throw new BackupBSException(new SystemMessage(CommonSystemMessageCode.INTERNAL_ERROR), e1);
            }

            // Now all the clients have been asked to shutdown.
            logger.info("Creating backup with audit trail");
            // No alarm is raised for failures on this path, only the audit entry below.
            File backupResult = internalBackupWithAlarm(false, userId);
            copyBackupToTargetLocation(backupResult, backupDirectory);
            success = true;
        } catch (BackupBSException e) {
            throw e;
        } catch (FileBSException e) {
            throw e;
        } catch (ProcessBSException e) {
            throw e;
        } finally {
            // Runtime exceptions also reach here with success false, so every failure is audited
            // as BACKUP_FAILED.
            if (success) {
                doAudit(ApplicationEventEnum.BACKUP_COMPLETED, userId);
            } else {
                doAudit(ApplicationEventEnum.BACKUP_FAILED, userId);
            }

            // regardless of success or failure notify the client that
            // opeartion completed.
            sessionBS.finishedBackupRestore();
        }
    }

}

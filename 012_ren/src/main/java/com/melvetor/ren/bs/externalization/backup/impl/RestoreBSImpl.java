/*
 * Restores the system from a backup archive on the destination media. restore announces the
 * restore to the session, waits the configured seconds and then ten more after signalling the
 * client, and shuts the servers down through the ShutdownStrategy; only if the core has stopped
 * does it call internalRestore. That method notifies the registered listeners and wraps
 * internalRestoreWithoutAlarmImpl, which checks the client, free space and version before handing
 * the archive to the BackupRestoreStrategy and auditing the result through dbAccess. Helpers pick
 * the newest backup before a given time and read the version stored inside an archive.
 */
package com.melvetor.ren.bs.externalization.backup.impl;

import com.melvetor.common.exception.JNILayerException;
import com.melvetor.common.exception.PropertyNotFoundException;
import com.melvetor.common.exception.RuntimeSystemException;
import com.melvetor.common.message.CommonSystemMessageCode;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.common.message.SystemMessageCode;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.common.util.file.FileUtility;
import com.melvetor.common.util.file.filter.NotDirectoryFileFilter;
import com.melvetor.common.util.stringifier.ObjectStringifierException;
import com.melvetor.ren.bs.externalization.FileBSException;
import com.melvetor.ren.bs.externalization.ProcessBSException;
import com.melvetor.ren.bs.externalization.VersionInfoFile;
import com.melvetor.ren.bs.externalization.backup.BackupRestoreListener;
import com.melvetor.ren.bs.externalization.backup.BackupRestoreListenerRegistry;
import com.melvetor.ren.bs.externalization.backup.RestoreBS;
import com.melvetor.ren.bs.externalization.backup.RestoreBSException;
import com.melvetor.ren.bs.externalization.util.VersionInfoException;
import com.melvetor.ren.bs.externalization.util.VersionInfoUtilities;
import com.melvetor.ren.bs.externalization.util.ZipUtilities;
import com.melvetor.ren.bs.session.SessionBS;
import com.melvetor.ren.common.enums.externalization.ExternalizationSystemMessageCode;
import com.melvetor.ren.common.enums.externalization.ExternalizationTypeEnum;
import com.melvetor.ren.common.enums.externalization.backup.BackupRestoreAlarmReasonEnum;
import com.melvetor.ren.common.enums.externalization.sessionaudit.ApplicationEventEnum;
import com.melvetor.ren.common.value.config.VersionInfo;
import com.melvetor.ren.osutils.MediaAgentException;
import com.melvetor.ren.osutils.RebootAgent;
import com.melvetor.ren.rest.admin.ShutdownMonitorProxy;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.zip.ZipFile;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class RestoreBSImpl extends AbstractBackupRestoreBSImpl implements RestoreBS, VersionInfoFile {
	private static final CommonLogger logger = new CommonLogger( RestoreBSImpl.class );

	private SessionBS sessionBS;
	private BackupRestoreStrategy backupRestoreStrategy;
	/**
	 * Created eagerly and used for every read of the installed version, in checkVersion(String),
	 * getVersion and the restore itself.
	 */
	private BackupRestoreDatabaseAccessDelegate delegate = new BackupRestoreDatabaseAccessDelegate();
	/**
	 * Has no default; setDbAccess must be called before a restore, since both the success and the
	 * failure paths audit through it.
	 */
	private BackupRestoreDatabaseAccess dbAccess;
	/**
	 * Kept alongside the copy passed to the superclass; setShutdownStrategy replaces only this
	 * one, which restore, the alarms and getShutdownStrategy use.
	 */
	private ShutdownStrategy shutdownStrategy;

	public RestoreBSImpl() {
		this( null, null );
	}

	public RestoreBSImpl( BackupRestoreStrategy backupStrategy, ShutdownStrategy shutdownStrategy ) {
		super( backupStrategy, shutdownStrategy );
		// Read back from the superclass rather than taken from the argument;
		// setBackupRestoreStrategy can replace it later.
		this.backupRestoreStrategy = getBackupRestoreStrategy();
		this.shutdownStrategy = shutdownStrategy;
	}

	/**
	 * Refuses to restore while the client is reported running, throwing
	 * RENAISSANCE_CLIENT_IS_RUNNING_EXCEPTION.
	 */
	protected void checkCanRestore() throws RestoreBSException {
		boolean clientIsRunning = false;
		clientIsRunning = isRenaissanceClientRunning();
		if (clientIsRunning) {
			throw new RestoreBSException( new SystemMessage( ExternalizationSystemMessageCode.RENAISSANCE_CLIENT_IS_RUNNING_EXCEPTION ) );
		}
	}

	/**
	 * Checks run in order: media present, burn verified, content type is BACKUP, media not
	 * damaged; the first failing check throws, so a missing disc is reported before its contents
	 * are examined.
	 */
	protected void checkMediaContainsBackupInfo() throws FileBSException, RestoreBSException {
		File drive = getDestinationMedia();
		if (!isMediaPresent( drive ))
			throwRestoreBSException( ExternalizationSystemMessageCode.NO_MEDIA_HAS_BEEN_INSERTED_OR_MEDIA_IS_DAMAGED );
		verifyBurn();
		ExternalizationTypeEnum mediaHas = mediaContains( drive );
		// A medium holding something other than a backup reports the message code that its own
		// content type carries.
		if (mediaHas != ExternalizationTypeEnum.BACKUP) throwRestoreBSException( mediaHas.getSystemMessageCode() );
		if (isMediaDamaged( drive )) throwRestoreBSException( ExternalizationSystemMessageCode.NO_MEDIA_HAS_BEEN_INSERTED_OR_MEDIA_IS_DAMAGED );
	}

	protected void throwRestoreBSException( SystemMessageCode code ) throws RestoreBSException {
		throw new RestoreBSException( new SystemMessage( code ) );
	}

	public void setSessionBS( SessionBS snBS ) {
		sessionBS = snBS;
	}

	/**
	 * Picks the newest backup file on the media whose timestamp is strictly before at. For
	 * example, files stamped 100, 200 and 300 with at=250 select 200; with at=200 the equal file
	 * is skipped and 100 is chosen.
	 */
	protected File getBackupFileAt( Date at ) throws RestoreBSException, FileBSException {
		checkMediaContainsBackupInfo();

		// A null date means no upper bound, so the newest backup on the media wins.
		if (at == null) at = new Date( Long.MAX_VALUE );
		logger.debug( "getBackupFileAt()", "Backup file time for comparison is " + at.getTime() );

		Date bestTimestamp = null;
		File bestBackupFile = null;

		File backupDir = getDestinationMedia();

		// listFiles returns null when the media path is not a readable directory, which is treated
		// like an empty listing.
		File[] contents = backupDir.listFiles( new NotDirectoryFileFilter() );
		if (contents == null || contents.length == 0)
			throw new RestoreBSException( new SystemMessage( ExternalizationSystemMessageCode.MEDIA_CONTAINS_NO_BACKUP_FILES ) );

		for (int i = 0; i < contents.length; i++) {
			File candidate = contents[i];
			// Only files the strategy recognises as backups and whose names have the expected
			// format are timestamped.
			if (getBackupRestoreStrategy().isBackup( candidate ) && isFilenameCorrectFormat( candidate )) {
				Date timestamp = getBackupFileTimestamp( candidate );
				logger.debug( "getBackupFileAt()", "Candidate backup file time is " + timestamp.getTime() );
				if (timestamp.compareTo( at ) <= -1) {
					// Only a strictly later timestamp replaces the current best, so of two files
					// with equal timestamps the one listed first is kept.
					if (bestTimestamp == null || timestamp.compareTo( bestTimestamp ) >= 1) {
						bestBackupFile = candidate;
						bestTimestamp = timestamp;
					}
				}
			}
		}

		// Files existed but none qualified; this is reported with the same message as an empty
		// medium.
		if (bestBackupFile == null)
			throw new RestoreBSException( new SystemMessage( ExternalizationSystemMessageCode.MEDIA_CONTAINS_NO_BACKUP_FILES ) );

		logger.debug( "getBackupFileAt()", "Accepting candidate backup file " + bestBackupFile.getAbsolutePath() );
		return bestBackupFile;
	}

	/**
	 * @see com.melvetor.ren.bs.externalization.backup.RestoreBS#getCandidateVersion(String)
	 */
	public VersionInfo[] getCandidateVersion( String selectedFileName ) throws RestoreBSException, FileBSException {
		// Unlike checkVersion(String), the path is converted to UNC form before the archive is
		// opened.
		File candidate = FileUtility.convertToUNC( new File( selectedFileName ) );
		VersionInfo[] retval = getCandidateVersion( candidate );
		return retval;
	}

	/**
	 * Opens the file as a zip archive, parses its VersionInfo.xml entry and converts it to version
	 * records. IO failures map to IO_EXCEPTION, parser and version errors to
	 * XML_PARSING_EXCEPTION, and stringifier errors to ARCHIVE_SUBSYTEM_EXCEPTION.
	 */
	protected VersionInfo[] getCandidateVersion( File candidate ) throws RestoreBSException {
		ZipFile zip = null;
		VersionInfo[] candidateVersion = null;
		try {
			zip = new ZipFile( candidate );
			Document versionDoc = ZipUtilities.readXMLFromZip( zip, "VersionInfo.xml" );
			candidateVersion = VersionInfoUtilities.fromXML( versionDoc );
		} catch (IOException e) {
			throw new RestoreBSException( new SystemMessage( ExternalizationSystemMessageCode.IO_EXCEPTION ), e );
		} catch (VersionInfoException e) {
			throw new RestoreBSException( new SystemMessage( ExternalizationSystemMessageCode.XML_PARSING_EXCEPTION ), e );
		} catch (ParserConfigurationException e) {
			throw new RestoreBSException( new SystemMessage( ExternalizationSystemMessageCode.XML_PARSING_EXCEPTION ), e );
		} catch (SAXException e) {
			throw new RestoreBSException( new SystemMessage( ExternalizationSystemMessageCode.XML_PARSING_EXCEPTION ), e );
		} catch (ObjectStringifierException e) {
			throw new RestoreBSException(new SystemMessage(ExternalizationSystemMessageCode.ARCHIVE_SUBSYTEM_EXCEPTION), e);
		} finally {
			try {
				// The archive is closed on every path; a failing close is only logged and does not
				// replace an exception already being thrown.
				if (zip != null) zip.close();
			} catch (IOException ioe) {
				logger.warning( "Error closing IO stream to file " + candidate.getAbsolutePath() );
			}
		}
		return candidateVersion;
	}

	protected boolean checkVersion( File candidate, VersionInfo[] currentVersion ) throws RestoreBSException {
		// The comparison rule lives entirely in the strategy; this class only supplies the
		// installed version.
		boolean retval = backupRestoreStrategy.checkVersion( candidate, currentVersion );
		return retval;
	}

	/**
	 * @see com.melvetor.ren.bs.externalization.backup.RestoreBS#checkVersion(String)
	 */
	public boolean checkVersion( String selectedFilename ) throws RestoreBSException, FileBSException {
		File candidate = new File( selectedFilename );
		boolean retval = checkVersion( candidate, delegate.getVersion() );
		return retval;
	}

	public VersionInfo[] getVersion() throws FileBSException {
		VersionInfo[] retval = delegate.getVersion();
		return retval;
	}

	public void restore( File backupFile, String userId ) throws RestoreBSException, FileBSException, ProcessBSException {
		// give the remote client (and the rest of us) some time to close,
		// then shut down the Renaissance Servers

		Long clientWait = Long.getLong( "REN.backup.clientWaitLength" );
		// Value is in seconds; when the property is unset or not a number the first wait is zero.
		long secondsDelay = clientWait == null ? 0 : clientWait.longValue();

		// The delay is narrowed to int for the session call, while the sleep below uses the full
		// long value.
		sessionBS.beginningBackupRestore( (int) secondsDelay );

		// pause the core to give client time to finish up.
		try {
			// Seconds to milliseconds, e.g. 30 gives 30000. An interrupt keeps the thread's
			// interrupt status set and cancels the restore.
			Thread.sleep( secondsDelay * 1000 );
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new RestoreBSException( new SystemMessage( CommonSystemMessageCode.INTERNAL_ERROR ), e );
		}

		// tell the client to shut down, then give it time to exit
		sessionBS.signalRemoteClientShutdownForBackupRestore();
		// After the client is signalled, a fixed ten-second wait runs whatever delay was
		// configured.
		try {
			Thread.sleep( 10000 );
		} catch( InterruptedException e ) {
			Thread.currentThread().interrupt();
			throw new RestoreBSException( new SystemMessage( CommonSystemMessageCode.INTERNAL_ERROR ), e );
		}

		// Shutdown failures are only logged; whether to go on is decided by the server check that
		// follows.
		try {
			shutdownStrategy.shutdownRenaissance();
		} catch (Throwable t) {
			logger.warning( "restore", t.getLocalizedMessage(), t );
		}
		// A core still reported running aborts with INTERNAL_ERROR before any listener or restore
		// step runs.
		if (shutdownStrategy.isRenaissanceServerRunning()) {
			logger.warning("Core is still running - unable to restore.");
			SystemMessage msg = new SystemMessage(CommonSystemMessageCode.INTERNAL_ERROR);
			throw new ProcessBSException (msg);
		} else {
			// Passes false, so failures on this path raise no error alarm.
			internalRestore( backupFile, false, userId );
		}
	}

	/**
	 * Wraps the restore with listener notifications: restoreStarted before it, restoreFinished in
	 * the finally block on success and failure alike. Each failure is rethrown unchanged, after an
	 * error alarm when addAlarmOnFailure is true.
	 */
	protected void internalRestore( File backupFile, boolean addAlarmOnFailure, String userId ) throws RestoreBSException, FileBSException, ProcessBSException {
		logger.debug( "internalRestore()", "Beginning restore..." );
		try {
			restoreStarted();
			RestoreBSImpl.this.internalRestoreWithoutAlarmImpl( backupFile, userId );

		} catch (RestoreBSException e) {
			internalAddErrorAlarm( BackupRestoreAlarmReasonEnum.RESTORE_FAILED, e.getSystemMessage(), addAlarmOnFailure );
			throw e;
		} catch (FileBSException e) {
			internalAddErrorAlarm( BackupRestoreAlarmReasonEnum.RESTORE_FAILED, e.getSystemMessage(), addAlarmOnFailure );
			throw e;
		} catch (ProcessBSException e) {
			internalAddErrorAlarm( BackupRestoreAlarmReasonEnum.RESTORE_FAILED, e.getSystemMessage(), addAlarmOnFailure );
			throw e;
		} catch (RuntimeSystemException e) {
			internalAddErrorAlarm( BackupRestoreAlarmReasonEnum.RESTORE_FAILED, e.getSystemMessage(), addAlarmOnFailure );
			throw e;
		} catch (RuntimeException e) {
			internalAddErrorAlarm( BackupRestoreAlarmReasonEnum.RESTORE_FAILED, null, addAlarmOnFailure );
			throw e;
		} finally {
			restoreFinished();
		}
		logger.debug( "internalRestore()", "Finished restore, returning" );
	}

	/**
	 * Steps run in a fixed order: client check, free-space check for unzipping, version check,
	 * shutdown, then the strategy's restore. shutdownRenaissance is called here as well, so
	 * callers of internalRestore get the shutdown even without going through restore.
	 */
	protected void internalRestoreWithoutAlarmImpl( File backupFile, String userId ) throws RestoreBSException, FileBSException, ProcessBSException {
		logger.debug( "internalRestoreWithoutAlarmImpl()", "Beginning restore..." );
		boolean success = false;

		try {
			checkCanRestore();
			getBackupRestoreStrategy().validateHasSpaceToUnzip(backupFile);
			VersionInfo[] version = delegate.getVersion();
			// A false result raises VERSION_MISMATCH before anything is shut down.
			if (false == checkVersion( backupFile, version )) {
				throwRestoreBSException( ExternalizationSystemMessageCode.VERSION_MISMATCH );
			}

			// shut down Renaissance
			shutdownStrategy.shutdownRenaissance();
			backupRestoreStrategy.restore(backupFile, version);
			// Set only after the strategy's restore returns, so any earlier failure gets the
			// RESTORE_FAILED audit in the finally block.
			success = true;

			dbAccess.auditRestoreUsingMarkerFile( ApplicationEventEnum.RESTORE_COMPLETED, userId );
		} catch (IOException e) {
			// IO errors surface as FileBSException with IO_EXCEPTION; the other declared
			// exceptions pass through untouched.
			throw new FileBSException( ExternalizationSystemMessageCode.IO_EXCEPTION, e );
		} catch (MediaAgentException e) {
			throwFileBSException(e);
		} finally {
			// If the RESTORE_COMPLETED audit itself throws, success is already true, so no failed
			// audit is written.
			if (!success) {
				dbAccess.auditRestoreUsingMarkerFile( ApplicationEventEnum.RESTORE_FAILED, userId );
			}
		}
		logger.debug( "internalRestoreWithoutAlarmImpl()", "Finished restore, returning" );
	}

	/**
	 * Failures while creating the alarm are logged and swallowed, so the caller's original
	 * exception is what propagates.
	 */
	public void internalAddErrorAlarm( BackupRestoreAlarmReasonEnum reason, SystemMessage additionalInformation, boolean doit ) {
		if (doit) {
			try {
				getBackupRestoreDatabaseAccess().addErrorAlarm( reason, additionalInformation, getShutdownStrategy() );
			} catch (Exception e) {
				logger.warning( "addErrorAlarm()", "Exception thrown trying to create alarm", e );
			}
		}
	}

	/**
	 * Notifies each registered listener in registry order; a listener that throws stops the
	 * remaining notifications and is handled like any other runtime failure in internalRestore.
	 */
	private static void restoreStarted() {
		BackupRestoreListener[] listeners = BackupRestoreListenerRegistry.getListeners();
		for (int i = 0; i < listeners.length; i++) {
			listeners[i].restoreStarted();
		}
	}

	/**
	 * Called from a finally block, so it runs even when restoreStarted or the restore itself
	 * failed.
	 */
	private static void restoreFinished() {
		BackupRestoreListener[] listeners = BackupRestoreListenerRegistry.getListeners();
		for (int i = 0; i < listeners.length; i++) {
			listeners[i].restoreFinished();
		}
	}

	/**
	 * Reboots through the shutdown monitor when one is running, otherwise directly through
	 * RebootAgent; JNI and missing-property errors both become CONFIG_EXCEPTION.
	 */
	public void reboot() throws ProcessBSException {
		try {
			if (ShutdownMonitorProxy.isShutdownMonitorRunning()) {
				logger.debug( "reboot()", "Rebooting..." );
				ShutdownMonitorProxy.getShutdownMonitor().reboot();
			} else {
				logger.debug( "reboot()", "Rebooting..." );
				RebootAgent.instance().reboot();
			}
		} catch (JNILayerException e) {
			throw new ProcessBSException( new SystemMessage( ExternalizationSystemMessageCode.CONFIG_EXCEPTION ), e );
		} catch (PropertyNotFoundException e) {
			throw new ProcessBSException( new SystemMessage( ExternalizationSystemMessageCode.CONFIG_EXCEPTION ), e );
		}
	}

	public void setDbAccess( BackupRestoreDatabaseAccess dbAccess ) {
		this.dbAccess = dbAccess;
	}

	public ShutdownStrategy getShutdownStrategy() {
		return shutdownStrategy;
	}

	/**
	 * Changes the strategy used by restore and by the alarms; the one given to the superclass
	 * constructor is not touched here.
	 */
	public void setShutdownStrategy( ShutdownStrategy shutdownStrategy ) {
		this.shutdownStrategy = shutdownStrategy;
	}

	public void setBackupRestoreStrategy( BackupRestoreStrategy backupRestoreStrategy ) {
		this.backupRestoreStrategy = backupRestoreStrategy;
	}
}

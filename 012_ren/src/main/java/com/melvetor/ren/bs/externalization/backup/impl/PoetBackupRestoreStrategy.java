package com.melvetor.ren.bs.externalization.backup.impl;

import com.melvetor.common.exception.PropertyNotFoundException;
import com.melvetor.common.message.CommonSystemMessageCode;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.common.util.file.FileUtility;
import com.melvetor.common.util.file.filter.DirectoryFileFilter;
import com.melvetor.common.util.file.filter.NotDirectoryFileFilter;
import com.melvetor.common.util.stringifier.ObjectStringifierException;
import com.melvetor.ren.bs.BSLookupUtil;
import com.melvetor.ren.bs.externalization.FileBSException;
import com.melvetor.ren.bs.externalization.backup.BackupBSException;
import com.melvetor.ren.bs.externalization.backup.RestoreBSException;
import com.melvetor.ren.bs.externalization.util.VersionInfoException;
import com.melvetor.ren.bs.externalization.util.VersionInfoUtilities;
import com.melvetor.ren.bs.externalization.util.ZipUtilities;
import com.melvetor.ren.common.CommandProcessHelper;
import com.melvetor.ren.common.WatchdogUtilities;
import com.melvetor.ren.common.enums.externalization.ExternalizationSystemMessageCode;
import com.melvetor.ren.common.value.config.ComponentInfo;
import com.melvetor.ren.common.value.config.VersionInfo;
import com.melvetor.ren.osutils.MediaAgent;
import com.melvetor.ren.osutils.MediaAgentException;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Level;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.lang.StringUtils;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * This class handles the backing up and restoring to and from archive files to
 * the FastObjects Database, File System, and Internal Postgres Database. It
 * implements the BackupRestoreStrategy interface.
 */
public class PoetBackupRestoreStrategy implements BackupRestoreStrategy { // NOSONAR

	// the class logger
	private static final CommonLogger logger = new CommonLogger(PoetBackupRestoreStrategy.class);
	
	// zip directory for the backup FastObjects database files
	private static final String ZIP_DATABASE_DIR = "db/";

	// zip directory for the backup dictionary database files
	private static final String ZIP_DICTIONARY_DIR = "dict/";

	// zip directory for the backup Recovery file
	private static final String ZIP_RECOVERY_DIR = "recovery/";
	
	// zip directory for the SKEEPER directory
	private static final String ZIP_SKEEPER_DIR = "skeeper/";
	
	// zip directory for the FMLA IT connector configuration files
	private static final String ZIP_FMLA_IT_CONNECTOR_CONFIG_DIR = "fmla/"; // NOSONAR
	// zip directory for the FMLA IT configuration files
	private static final String ZIP_FMLA_IT_VITEK_CONFIG_DIR = "fmlaConfig/"; // NOSONAR

	// key of the system property for the REN service directory
	final static String BASE_DIR_PROP = "REN.base";
	
	// FMLA IT connector configuration directory
	private static final String FMLA_IT_CONNECTOR_CONFIG_DIR = "fmla/"; // NOSONAR
	
	// FMLA IT configuration directory
	private static final String FMLA_IT_VITEK_CONFIG_DIR = "fmlaConfig/"; // NOSONAR
	
	// the backup marker file. This file is added to each backup zip file
	// so that we can determine if a zip file is a Renaissance backup file
	private static final String BACKUP_MARKER_FILE_NAME = "RenaissanceBackup.txt"; // NOSONAR

	// the name of the Version Info file inside the backup
	/** Constant <code>VERSION_INFO_FILE="VersionInfo.xml"</code> */
	private static final String VERSION_INFO_FILE = "VersionInfo.xml";
	
	public static final String REN_TEMP_DIR = "REN.temp.dir";

	public static final String USER_LANGUAGE = "user.language";

	public static final String USER_COUNTRY = "user.country";

	/** Constant <code>BACKUP_LOCALE_FILE_NAME="RenaissanceLocale.txt"</code>. */
	private static final String BACKUP_LOCALE_FILE_NAME = "RenaissanceLocale.txt"; // NOSONAR

	// the handler for storing files from and restoring files to a zip file
	private BackupRestoreFileExtractor extractor = new BackupRestoreFileExtractor(logger);

	// Will handle Backup/Restore for the "internal" Postgres DB
	private PostgreSQLBackupRestore postgresImpl;
	/**
	 * the data service layer access to the FastObjects database
	 */
	private BackupRestoreDatabaseAccess dbAccess;
	// the backup and restore BCI Link system configuration file handler
	private BCILinkConfigurationBackupRestore bciBackupRestore;
	//The backup and restore handler for HL7 mirth connect channel configuration
	private Hl7MirthConnectServiceBackupRestore hl7MirthBackupRestore;
	// the backup and restore open DS configuration file handler
	private OpenDsConfigurationBackupRestore openDsBackupRestore;
	// the backup and restore AES lib file handler
	private AESLibraryBackupRestore aesLibraryBackupRestore; // NOSONAR
	// temporary directory for holding unzipped FastObjects database files
	private File tmpDatabaseDir = null;

	// temporary directory for holding unzipped dictionary database files
	private File tmpDictionaryDir = null;

	// temporary directory for holding unzipped recovery file
	private File tmpRecoveryDir = null;
	
	// Skeeper directory - temporary
	private File tmpSkeeperDir = null;

	// temporary directory for holding unzipped openDS database files
	private File tmpOpenDsDir = null;

	// temporary directory for holding unzipped BCI-link zip folder files.
	private File tmpBciLinkDir = null;

	// temporary directory for holding unzipped AESLib zip folder files.
	private File tmpAESLibDir = null;

	// temporary directory for holding unzipped FMLA IT connector configuration
	// files
	private File tmpFmlaItConnectorConfigDir = null;

	// temporary directory for holding unzipped FMLA IT configuration
	// files
	private File tmpFmlaItVitekConfigDir = null;

	// the system directory for the FastObjects database files
	private File databaseDir = null;

	// the system directory for the dictionary database files
	private File dictionaryDir = null;

	// the system directory for the recovery file
	private File recoveryDir = null;

	// the system directory for the skeeper files
	private File skeeperDir = null;
	private WatchdogUtilities watchdogUtilities;

	protected static final String REN_RESTORE_INITIAL_PAUSE_SECONDS = "REN.restore.initial.pause.seconds";
	protected static final String REN_RESTORE_RETRY_ATTEMPTS = "REN.restore.retry.attempts";
	protected static final String REN_RESTORE_RETRY_PAUSE_SECONDS = "REN.restore.retry.pause.seconds";
	protected static final String REN_RESTORE_INITIAL_PAUSE_SECONDS_DEFAULT = "30";
	protected static final String REN_RESTORE_RETRY_ATTEMPTS_DEFAULT = "10";
	protected static final String REN_RESTORE_RETRY_PAUSE_SECONDS_DEFAULT = "10";

	/**
	 * Constructor.
	 */
	public PoetBackupRestoreStrategy() {
		this(true);
	}

	/**
	 * Constructor.
	 * @param shouldBackupRestorePostgres true - backup Postgres; false - skip Postgres backup
	 */
	public PoetBackupRestoreStrategy(boolean shouldBackupRestorePostgres) {

		// Initialize Posgres functionality
		if (shouldBackupRestorePostgres) {
			postgresImpl = new PostgreSQLBackupRestoreImpl(new BackupRestoreFileExtractor(logger), logger); // NOSONAR
		} else {
			postgresImpl = new PostgreSQLBackupRestoreDisabled();
		}

		bciBackupRestore = new BCILinkConfigurationBackupRestore(this);
		aesLibraryBackupRestore = new AESLibraryBackupRestore(this);
		hl7MirthBackupRestore = new Hl7MirthConnectServiceBackupRestore();
		openDsBackupRestore = new OpenDsConfigurationBackupRestore(this);
		watchdogUtilities = createDefaultWatchdogUtilities();
	}

	/**
	 * This factory is protected so subclasses can supply different watchdog utilities.
	 * setWatchdogUtilities can also replace the instance later.
	 */
	protected WatchdogUtilities createDefaultWatchdogUtilities() {
		WatchdogUtilities ret = new WatchdogUtilities();
		ret.setCommandProcessHelper(new CommandProcessHelper());
		return ret;
	}


	/**
	 * Confirm that the needed directories exist on the file system.
	 * 
	 * @throws FileBSException
	 *             file handler service exception
	 */
	protected void confirmDirectories() throws FileBSException {

		// locate the temporary directory
		String renTempDir = System.getProperty(REN_TEMP_DIR);

		// An empty property is treated the same as a missing one.
		if ((renTempDir == null) || renTempDir.isEmpty()) {
			throw new FileBSException("could not find system property: " + REN_TEMP_DIR,
					new SystemMessage(ExternalizationSystemMessageCode.IO_EXCEPTION));
		}

		// ensure the temporary directory exists where we can write to it
		confirmDir(new File(renTempDir));
		// build the restore temporary directory
		String restoreTmpDirStr = renTempDir + File.separator + "restore";

		// build the temporary directories under the restore temporary
		// directory
		tmpDatabaseDir = new File(restoreTmpDirStr + File.separator + ZIP_DATABASE_DIR);
		tmpDictionaryDir = new File(restoreTmpDirStr + File.separator + ZIP_DICTIONARY_DIR);
		
		// unzip recovery file into a temp directory
		tmpRecoveryDir = new File(restoreTmpDirStr + File.separator + ZIP_RECOVERY_DIR);
		
		// Skeeper directory - temporary
		tmpSkeeperDir = new File(restoreTmpDirStr + File.separator +  ZIP_SKEEPER_DIR);
		
		tmpOpenDsDir = new File(restoreTmpDirStr + File.separator + "opends");
		tmpBciLinkDir = new File(restoreTmpDirStr + File.separator + "bciLink");
		tmpAESLibDir = new File(restoreTmpDirStr + File.separator + "aesLib");
		tmpFmlaItConnectorConfigDir = new File(restoreTmpDirStr + File.separator + ZIP_FMLA_IT_CONNECTOR_CONFIG_DIR);
		tmpFmlaItVitekConfigDir = new File(restoreTmpDirStr + File.separator + ZIP_FMLA_IT_VITEK_CONFIG_DIR);

		// ensure the restore temporary directory and the subdirectories
		// exists where we can write to them
		File restoreTmpDir = new File(restoreTmpDirStr);
		// The restore directory is confirmed before its subdirectories, and renTempDir before
		// both, because confirmDir creates only one level.
		confirmDir(restoreTmpDir);
		confirmDir(tmpDatabaseDir);
		confirmDir(tmpDictionaryDir);
		
		// create the tmp recovery directory that will be needed to store recovery file
		confirmDir(tmpRecoveryDir);
		
		// Skeeper directory - temporary
		confirmDir(tmpSkeeperDir);
		
		confirmDir(tmpOpenDsDir);
		confirmDir(tmpBciLinkDir);
		confirmDir(tmpAESLibDir);
		confirmDir(tmpFmlaItConnectorConfigDir);
		confirmDir(tmpFmlaItVitekConfigDir);
	}

	/**
	 * Ensure the directory exists and is writable.
	 * 
	 * @param dir
	 *            - directory to check
	 * @throws FileBSException
	 *             file handler service exception
	 */
	protected void confirmDir(File dir) throws FileBSException {

		// mkdir creates only the last path level and returns false when the directory already
		// exists. Only existence and writability decide the outcome, and parents must already
		// exist.
		dir.mkdir();

		if ((dir.exists() == false) || (dir.canWrite() == false)) {
			throw new FileBSException("could not create or exist: " + dir.getAbsolutePath(),
					new SystemMessage(ExternalizationSystemMessageCode.FILE_NOT_FOUND_WITH_PATH,
							new Serializable[] { dir.getAbsolutePath() }));
		}
	}

	/**
	 * Adds to the zip file the file which makes the backup zip file a Renaissance type.
	 * 
	 * @param tempDir - the temporary directory
	 * @param target - the zip file in progress
	 * 
	 * @throws IOException
	 *             problem opening/reading/writing to the target
	 * @throws PropertyNotFoundException
	 *             property not found
	 * @throws FileBSException
	 *             file handler service exception
	 */
	private static void addBackupMarker(File tempDir, ZipOutputStream target) throws IOException,
			FileBSException, PropertyNotFoundException {

		// The marker's content is simply its own name. It is written to a temporary file, zipped
		// at the archive root, then deleted.
		File file = new File(tempDir, BACKUP_MARKER_FILE_NAME);
		FileUtility.write(file, BACKUP_MARKER_FILE_NAME, "UTF-8");
		ZipUtilities.addToZip(file, target);
		file.delete();
	}

	/**
	 * Adds to the zip file the file which records the user's original locale
	 * 
	 * @param tempDir
	 *            - the temporary directory
	 * @param target
	 *            - the zip file in progress
	 * @throws PropertyNotFoundException
	 * @throws FileBSException
	 * @throws IOException
	 */
	private static void addUserLocaleInfo(File tempDir, ZipOutputStream target) throws FileBSException, PropertyNotFoundException,
			IOException {

		String userLang = System.getProperty(USER_LANGUAGE);
		String userLoc = System.getProperty(USER_COUNTRY);

		// If either property is missing or empty, the backup aborts before the locale file is
		// written.
		if (StringUtils.isEmpty(userLang) || StringUtils.isEmpty(userLoc)) {
			throw new PropertyNotFoundException("could not find system property: " + USER_LANGUAGE
					+ " " + USER_COUNTRY, new SystemMessage(
					ExternalizationSystemMessageCode.IO_EXCEPTION));
		}

		// build the File object which references the locale file
		File file = new File(tempDir, BACKUP_LOCALE_FILE_NAME);
		Properties prop = new Properties();

		prop.setProperty(USER_LANGUAGE, userLang);
		prop.setProperty(USER_COUNTRY, userLoc);

		FileOutputStream outputStream = null;
		try {
			// create a temporary file for the locale file contents
			outputStream = new FileOutputStream(file);
			// The locale file is written as a standard properties file, and confirmLocaleMatch
			// reads it back with Properties.load.
			prop.store(outputStream, null);
		} 
		catch (FileNotFoundException e) {
			throw new FileBSException("could not find : " + BACKUP_LOCALE_FILE_NAME + " at "
					+ tempDir.getAbsolutePath(), new SystemMessage(ExternalizationSystemMessageCode.FILE_NOT_FOUND_WITH_PATH,
							new Serializable[] { file.getAbsolutePath() }));
		}
		catch (IOException e) {
			throw new FileBSException("could not write to " + BACKUP_LOCALE_FILE_NAME + " at "
					+ tempDir.getAbsolutePath(), new SystemMessage(ExternalizationSystemMessageCode.IO_EXCEPTION));
		} finally {
			// add the locale file to the backup zip
			ZipUtilities.addToZip(file, target);

			if (outputStream != null) {
				outputStream.close();
			}
			file.delete();
		}			
	}

	/**
	 * Indicates if the specified Zip file has the backup marker file.
	 * 
	 * @param backup
	 *            The file to check.
	 * @return True - the marker is found; False otherwise.
	 */
	@SuppressWarnings("boxing")
	private static boolean containsBackupMarker(ZipFile backup) {

		@SuppressWarnings("rawtypes")
		ZipEntry marker = backup.getEntry(BACKUP_MARKER_FILE_NAME);

		// Only the presence of the marker entry matters; its contents are never read.
		return (marker != null);
	}

	/**
	 * Create a timestamped zip file containing the contents of the database files.
	 * 
	 * @param target - the timestamped zip file where the contents of the database are written
	 * @param version - the Version Info
	 * @param restartServices - flag indicating if services should be restarted after backup
	 * 
	 * @throws BackupBSException - general backup handler service exception
	 * @throws PropertyNotFoundException - property not found
	 * @throws FileBSException - file handler service exception
	 */
	@Override
	public void backup(File target, VersionInfo[] version, boolean restartServices) throws FileBSException, BackupBSException, PropertyNotFoundException
	{
		BackupRestoreDatabaseAccess backupRestoreDatabaseAccess = getBackupRestoreDatabaseAccess();
		try
		{
			
			// Mirth channels are stopped before the database is touched. An InterruptedException
			// from this call becomes a BackupBSException below.
			hl7MirthBackupRestore.stopAllMirthChannels();
			logger.info("backup", "ensure can Open database for write");
			// ensure we can open the FastObjects database for read/write and
			// the engine is ready to handle database requests
			backupRestoreDatabaseAccess.ensureCanOpenDatabaseForWrite();

			logger.info("backup", "zip up the database, dictionary and recovery files");
			// zip up the database, dictionary and recovery files
			ZipOutputStream zipStream = new ZipOutputStream(new BufferedOutputStream(
					new FileOutputStream(target)));
			// The version, marker and locale files are written temporarily next to the target, so
			// that directory must be writable. If target has no parent, they go to the working
			// directory.
			File targetDir = target.getParentFile();

			File databaseDir = backupRestoreDatabaseAccess.getDatabaseDirectory();
			File dictionaryDir = backupRestoreDatabaseAccess.getDictionaryDirectory();

			// get the recovery file directory
			File recoveryDir = backupRestoreDatabaseAccess.getRecoveryDirectory();
			// get the skeeper file directory
			File skeeperDir = backupRestoreDatabaseAccess.getSkeeperDirectory();
			
			// All directories are read before the database is closed. From here on, the finally
			// block re-opens the database whether or not the copy succeeds.
			logger.info("backup", "close the database so the database file can be copied");
			// close the database so the database file can be copied
			backupRestoreDatabaseAccess.closeDatabase();

			// copy the database files to the zip stream
			backupFiles(zipStream, databaseDir.listFiles(getDatabaseDirectoryFileFilter()), ZIP_DATABASE_DIR);

			// copy the dictionary file to the zip stream
			// if the dictionary file has not already been copied (if they
			// are in the same directory)
			NotDirectoryFileFilter notDirectoryFileFilter = new NotDirectoryFileFilter();
			if (databaseDir.equals(dictionaryDir) == false) {
				backupFiles(zipStream, dictionaryDir.listFiles(notDirectoryFileFilter),
						ZIP_DICTIONARY_DIR);
			}

			// copy the recovery file to the zip stream
			//  if it has not already been copied (if they are in the same directory)
			if (recoveryDir.equals(databaseDir) == false && recoveryDir.equals(dictionaryDir) == false ) {
				backupFiles(zipStream, recoveryDir
						.listFiles(notDirectoryFileFilter), ZIP_RECOVERY_DIR);
			}
			// copy the Postgres database files to the zip stream \ directory
			postgresImpl.backupPostgres(zipStream);

			// call the AESLibrary backup restore backup method
			aesLibraryBackupRestore.backupAESLibrary(zipStream);
			// call the BCILink configuration backup restore backup method
			bciBackupRestore.backupBCIConfiguration(zipStream);

			// copy the skeeper files
			backupFiles(zipStream, skeeperDir.listFiles(notDirectoryFileFilter), ZIP_SKEEPER_DIR);
				
			// back up the files of the skeeper subdirectories too
			File[] skeeperSubs = skeeperDir.listFiles(new DirectoryFileFilter());
			for (File skeeperSub : (skeeperSubs != null ? skeeperSubs : new File[0]))	{
				String zipSubName = ZIP_SKEEPER_DIR + skeeperSub.getName();
				backupFiles(zipStream, skeeperSub.listFiles(notDirectoryFileFilter), zipSubName);	
			}	


			
			// call the backup restore backup method
			try{
				openDsBackupRestore.backupOpenDs(zipStream);
			} catch (Exception e) {
				logger.info("FAILED to openDsBackupRestore.backupOpenDs()");
			}

			// copy the FMLA IT connector configuration files to the zip stream
			try{
				backupFiles(zipStream, getFmlaItConnectorConfigurationDirectory().listFiles(notDirectoryFileFilter),
						ZIP_FMLA_IT_CONNECTOR_CONFIG_DIR);
			}catch(Exception e){
				logger.info("FAILED to backup "+ZIP_FMLA_IT_CONNECTOR_CONFIG_DIR);
			}
			
			// copy the FMLA IT configuration files to the zip stream
			try{
				backupFiles(zipStream, getFmlaItVitekConfigurationDirectory().listFiles(notDirectoryFileFilter),
						ZIP_FMLA_IT_VITEK_CONFIG_DIR);
			}catch(Exception e){
				logger.info("FAILED to backup "+ZIP_FMLA_IT_VITEK_CONFIG_DIR);
			}

			
			// build the Version Info XML document based on the Version Info
			// information
			Document versionXML = VersionInfoUtilities.toXML(version);

			// create the Version Info File
			File versionTempFile = new File(targetDir, VERSION_INFO_FILE);

			// write the Version Info XML document to the file
			ZipUtilities.writeToFile(versionXML, versionTempFile);

			// add the version info file to the backup zip
			ZipUtilities.addToZip(versionTempFile, zipStream);

			// delete the temporary version info file
			versionTempFile.delete();

			//add the backup marker file to inform other processes this zip is a backup Renaissance file
			addBackupMarker(targetDir, zipStream);
			
			//add the user's locale setting to the backup zip
			addUserLocaleInfo(targetDir, zipStream);
			
			// close the zip stream
			zipStream.flush();
			zipStream.close();

		} catch (ObjectStringifierException e) {
			throw new BackupBSException(new SystemMessage(ExternalizationSystemMessageCode.ARCHIVE_SUBSYTEM_EXCEPTION), e);
		} catch (FileNotFoundException e) {
			throw new FileBSException(new SystemMessage(ExternalizationSystemMessageCode.FILE_NOT_FOUND), e);
		} catch (IOException e) {
			throw new FileBSException(ZipUtilities.makeCouldNotWriteFileMessage(target), e);
		} catch (ParserConfigurationException e) {
			throw new BackupBSException(new SystemMessage(ExternalizationSystemMessageCode.XML_PARSING_EXCEPTION), e);
		} catch (InterruptedException e) {
			// Handle case when thread in charge of Hl7Mirth service is interrupted.
			logger.debug("backup", "Caught a InterruptedException, throwing new RestoreBSException");
			throw new BackupBSException(new SystemMessage(CommonSystemMessageCode.INTERNAL_ERROR), e);	
		} finally{
			logger.debug("backup", "Re-open the FastObjects database after it is backed up");
			// re-open the FastObjects database after it is backed up
			try{
				backupRestoreDatabaseAccess.ensureCanOpenDatabaseForWrite();
				// restart Watchdog Service
				if (restartServices)
				{
					// The exception is created only to log a stack trace showing who requested the
					// restart.
					logger.warning("backup", "Restart services was true", new Exception("generate stack trace"));
					watchdogUtilities.restartServiceMonitor();
				}
			} catch(Exception e) {
				logger.fatal("backup", "Exception is thrown while re-open the database: ", e);
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * Adds to the zip file the files within the specified directory under a
	 * zip directory
	 * 
	 * @param zipStream
	 *            - the zip file in progress
	 * @param files
	 *            - the array of files to backup
	 * @param zipDir
	 *            - the name of the backup zip sub directory
	 * @throws IOException
	 *             problem opening/reading/writing to the target
	 * @throws PropertyNotFoundException
	 *             property not found
	 * @throws FileBSException
	 *             file handler service exception
	 */
	void backupFiles(ZipOutputStream zipStream, File[] files,
			String zipDir) throws IOException, FileBSException,
			PropertyNotFoundException {

		// listFiles yields null for a missing or unreadable directory. That section is then left
		// out of the archive without an error.
		if (files != null) {
			for (File file : files) {	//NOSONAR
				ZipUtilities.addToZip(file, zipDir, zipStream);
			}
		}

	}

	/**
	 * Get FMLA IT connector configuration directory
	 * 
	 * @return FMLA IT connector configuration directory
	 */
	File getFmlaItConnectorConfigurationDirectory() {
		
		String baseDir = System.getProperty(BASE_DIR_PROP);
		return new File(baseDir + System.getProperty("file.separator") + FMLA_IT_CONNECTOR_CONFIG_DIR);
	}
	
	/**
	 * Get FMLA IT configuration directory
	 * 
	 * @return FMLA IT configuration directory
	 */
	File getFmlaItVitekConfigurationDirectory() {
		
		String baseDir = System.getProperty(BASE_DIR_PROP);
		return new File(baseDir + System.getProperty("file.separator") + FMLA_IT_VITEK_CONFIG_DIR);
	}	
	
	
	/**
	 * <p>
	 * Returns the FileFilter for use when copying the database files into the
	 * backup db zip directory.
	 * </p>
	 * <p>
	 * By default the NotDirectoryFileFilter is returned, but subclasses can
	 * override to change.
	 * </p>
	 * 
	 * @return FileFilter to use.
	 */
	protected FileFilter getDatabaseDirectoryFileFilter()
	{
		// Subclasses can override this to change which database directory files go into "db/".
		return new NotDirectoryFileFilter();
	}
	
	
	/**
	 * Indicates if the specified file is a Renaissance database backup file.
	 * 
	 * @param candidate
	 *            The File to check.
	 * @return True - file is a backup file; False otherwise.
	 */
	@Override
	public boolean isBackup(File candidate) {

		ZipFile zip = null;
		boolean retval = false;

		try {
			zip = new ZipFile(candidate);
			// Any IOException counts as "not a backup", for example a file that is not a zip at
			// all.
			retval = containsBackupMarker(zip);
		} catch (IOException e) {
			// NOP, return false
			retval = false;
		} finally {
			try {
				if (zip != null) {
					zip.close();
				}
			} catch (IOException e) {
				logger.info("", "isBackup()", e);
			}
		}
		
		return retval;
	}

	/**
	 * Compare the lanugage and country code properties matching that of the the backup archive.
	 * Throws an exception if the there is a difference.
	 * 
	 * @param candidate
	 *            The File to check
	 * @throws RestoreBSException
	 *             the locales differ or the backup archive could not be read
	 */
	public void confirmLocaleMatch(File candidate) throws RestoreBSException {
		
		Properties prop = new Properties();
		ZipFile zip = null;
		InputStream input = null;

		try {
			zip = new ZipFile(candidate);
	        ZipEntry zipEntry = zip.getEntry(BACKUP_LOCALE_FILE_NAME);
			input = zip.getInputStream(zipEntry);
			prop.load(input);

			// Both language and country must match, ignoring case, so "EN" matches "en".
			if (!System.getProperty(USER_LANGUAGE).equalsIgnoreCase(prop.getProperty(USER_LANGUAGE)) 
					||!System.getProperty(USER_COUNTRY).equalsIgnoreCase(prop.getProperty(USER_COUNTRY))) {
			
				throw new RestoreBSException(
						new SystemMessage(ExternalizationSystemMessageCode.DATABASE_BACKUP_FILE_INCOMPATIBLE_LOCALE_WITH_SYSTEM_SOFTWARE,
								new Serializable[] { prop.getProperty(USER_LANGUAGE), prop.getProperty(USER_COUNTRY),
										System.getProperty(USER_LANGUAGE)}));
			}
		} catch (ZipException e) {
			
			throw new RestoreBSException("Error occured while trying to read the database backup zip file", new SystemMessage(
					ExternalizationSystemMessageCode.IO_EXCEPTION));
		} catch (IOException e) {
			
			throw new RestoreBSException(new SystemMessage(ExternalizationSystemMessageCode.IO_EXCEPTION), e);
		}  finally {
			try {
				if(input != null)
					input.close();
			} 
			catch (IOException ioe) {
				// in case we are not able to close, let's not break the flow.
				logger.warning("Error closing IO stream to file " + BACKUP_LOCALE_FILE_NAME + " in " + candidate.getAbsolutePath());
			}
			try {
				if(zip != null)
					zip.close();
			} 
			catch (IOException ioe) {
				// in case we are not able to close, let's not break the flow.
				logger.warning("Error closing IO stream to file " + BACKUP_LOCALE_FILE_NAME + " in " + candidate.getAbsolutePath());
			}
		}
	}

	/**
	 * Check the candidate backup file Version Info with the specified high
	 * level Version Info.
	 * 
	 * @param candidate
	 *            - the backup archive to compare to the version and build
	 * @param version
	 *            - the high level Version Info to check with the candidate
	 *            backup archive Version Info
	 * @return True - the major core versions match; False otherwise.
	 * @throws RestoreBSException
	 *             general restore handler service exception
	 */
	@Override
	public boolean checkVersion(File candidate, VersionInfo[] version)
			throws RestoreBSException {

		ZipFile zip = null;
		boolean retval = false;

		try {
			zip = new ZipFile(candidate);

			// read in the version info
			Document versionDoc = ZipUtilities.readXMLFromZip(zip,
					VERSION_INFO_FILE);

			// parse the version info XML into high level Version Info
			// information
			VersionInfo[] candidateVersion = VersionInfoUtilities
					.fromXML(versionDoc);

			// get the Version Info and the old Version Info
			VersionInfo candidateVersionInfo = candidateVersion[0];
			// Only the first element of each VersionInfo array takes part in the check.
			VersionInfo currentVersionInfo = version[0];

			//get the high level core component version
			ComponentInfo candidateCore = VersionInfoUtilities.extractComponentFromVersion(
				"VITEK 2 Systems Core", candidateVersionInfo);
			
			// The fallback to the compact core name is applied to each side on its own, so either
			// naming can be compared with the other.
			if (candidateCore == null) {
				candidateCore = VersionInfoUtilities
						.extractComponentFromVersion("VITEK 2 compact Core", candidateVersionInfo);
			}
			ComponentInfo currentCore = VersionInfoUtilities.extractComponentFromVersion(
				"VITEK 2 Systems Core", currentVersionInfo);
			
			if (currentCore == null) {
				currentCore = VersionInfoUtilities
						.extractComponentFromVersion("VITEK 2 compact Core", currentVersionInfo);
			}

			// log the candidate core version
			logger.info("checkVersion", new StringBuilder()
					.append("Comparing candidate version = ")
					.append(candidateCore.getVersion()).append(" to ")
					.append("current version=")
					.append(currentCore.getVersion()).toString());

			// compare core versions, just the major version must be the only
			// requirement
			// find out if the part before "." are both the same
			int candidateMajorPosition = candidateCore.getVersion().indexOf(".");
			// Only the text before the first dot is compared. "5.02.1" and "5.10" both give "5"
			// and match; "4.9" against "5.0" does not.
			int currentMajorPosition = currentCore.getVersion().indexOf(".");
			

			//check if the version just before dot are same; if yes, then will allow restore
			if (candidateCore.getVersion().substring(0, candidateMajorPosition)
				.equals(currentCore.getVersion().substring(0, currentMajorPosition))) {
				retval = true;
			} else {
				retval = false;
			}
			
		} catch (FileNotFoundException e) {
			//NOTE: update this with a better error message from an enumeration later!
			throw new RestoreBSException(new SystemMessage(
				ExternalizationSystemMessageCode.FILE_NOT_FOUND), e);
		} catch (IOException e) {
			//NOTE: update this with a better error message from an enumeration later!
			throw new RestoreBSException(new SystemMessage(
				ExternalizationSystemMessageCode.IO_EXCEPTION), e);
		} catch (ParserConfigurationException e) {
			//NOTE: update this with a better error message from an enumeration later!
			throw new RestoreBSException(new SystemMessage(
				ExternalizationSystemMessageCode.XML_PARSING_EXCEPTION), e);
		} catch (SAXException e) {
			//NOTE: update this with a better error message from an enumeration later!
			throw new RestoreBSException(new SystemMessage(
				ExternalizationSystemMessageCode.XML_PARSING_EXCEPTION), e);
		} catch (ObjectStringifierException e) {
			throw new RestoreBSException(new SystemMessage(
					ExternalizationSystemMessageCode.ARCHIVE_SUBSYTEM_EXCEPTION), e);
		} catch(VersionInfoException e) {
			// if version info exception is thrown we will assume NO MATCH and log an error 
			//  but not break the flow.
			retval = false;
			// A VersionInfoException yields false rather than an exception, so restore reports an
			// incompatible version.
			logger.warning("checkVersion()",
					"Exception caught trying to check version information; assuming NO MATCH", e);
		}
		finally{
			try {
				if (zip != null) {
					zip.close();
				}
			} catch (IOException e) {
				logger.info("", "checkVersion()", e);
			}
		}

		return retval;
	}

	/**
	 * Peform the backup restore operation.
	 * 
	 * @param backup
	 *            - archive file to restore from
	 * @param version
	 *            - Version Info of the current software release (local copy)
	 * @throws FileBSException
	 *             file handler service exception
	 * @throws RestoreBSException
	 *             general restore handler service exception
	 * @throws MediaAgentException
	 *             media agent exception
	 */
	@Override
	public void restore(File backup, VersionInfo[] version) throws FileBSException, RestoreBSException, MediaAgentException
	{
		try
		{
			logger.info("initial pause before trying to restore");
			Thread.sleep(getInitialPauseInMillis());
		}
		catch (final Exception ex)
		{
			// Any failure here, including a NumberFormatException from a non-integer pause
			// property, is reported as an interrupted pause.
			throw new RestoreBSException("initial pause interrupted. before attempt to unzip restore", new SystemMessage(ExternalizationSystemMessageCode.IO_EXCEPTION));
		}

		// confirm the directories used by this operation exist
		confirmDirectories();

		// check if the file chosen actually is a Renaissance backup file
		if (isBackup(backup) == false)
		{
			throw new RestoreBSException("Backup zip file does not contain the backup marker " + BACKUP_MARKER_FILE_NAME,
					new SystemMessage(ExternalizationSystemMessageCode.FILE_IS_NOT_BACKUP_FILE));
		}

		// check this backup file Version Info with the current high level
		// Version Info
		if (checkVersion(backup, version) == false)
		{
			throw new RestoreBSException("VersionInfo in backup doesn't match VersionInfo in current system software",
					new SystemMessage(ExternalizationSystemMessageCode.DATABASE_BACKUP_INCOMPATIBLE_WITH_INSTALLED_SOFTWARE));
		}


		// compare the backup and system locales
		confirmLocaleMatch(backup);

		// create a hashmap to hold the files that are replaced by restore
		final Map<File, File> movedFiles = new HashMap<File, File>();
		boolean completedSuccessfully = false;
		ZipFile zip = null;

		// check to see if enough space to unzip restore
		validateHasSpaceToUnzip(backup);

		// Every check above runs before the Mirth channels are stopped and the Postgres database
		// is deleted. A rejected archive therefore leaves the running system untouched.
		try
		{
			hl7MirthBackupRestore.stopAllMirthChannels();
			// open the zip file
			zip = new ZipFile(backup);	

			// delete existing PostgresDB
			postgresImpl.deletePostgresDatabase();
			
			// These are the same paths as getFmlaItConnectorConfigurationDirectory and
			// getFmlaItVitekConfigurationDirectory, both under REN.base.
			String baseDir = System.getProperty(BASE_DIR_PROP);
			File fmlaItConnectorConfigDir = new File(baseDir + System.getProperty("file.separator") + FMLA_IT_CONNECTOR_CONFIG_DIR);
			File fmlaItVitekConfigDir = new File(baseDir + System.getProperty("file.separator") + FMLA_IT_VITEK_CONFIG_DIR);
			
			// determine the directories where the files are to be restored
			BackupRestoreDatabaseAccess  backupRestoreDatabaseAccess = getBackupRestoreDatabaseAccess();
			databaseDir = backupRestoreDatabaseAccess.getDatabaseDirectory();
			dictionaryDir = backupRestoreDatabaseAccess.getDictionaryDirectory();
			// get the recovery file directory
			recoveryDir = backupRestoreDatabaseAccess.getRecoveryDirectory();
			
			// get the skeeper file directories
			skeeperDir = backupRestoreDatabaseAccess.getSkeeperDirectory();
			
			// delete the recovery files
			// if it has not already been deleted (if they are in the same directory)
			if (recoveryDir.equals(databaseDir) == false && recoveryDir.equals(dictionaryDir) == false ) {			
				FileUtility.delete(recoveryDir);		
			}						

			
			// ensure the correct directories exist where the file will be restored
			confirmDir(databaseDir);
			confirmDir(dictionaryDir);
			// confirm recovery file directory
			confirmDir(recoveryDir);
			confirmDir(fmlaItConnectorConfigDir);
			confirmDir(fmlaItVitekConfigDir);
			
			// ensure the skeeper directory exists
			confirmDir(skeeperDir);

			// delete AES Library report files
			aesLibraryBackupRestore.deleteAESLibReportFiles();

			// delete the BCI Link configuration files
			bciBackupRestore.deleteBCILinkConfigFiles();

			// backup restore strategy pre restore
			try{
				openDsBackupRestore.preRestore();
			} catch (Exception e) {
				logger.info("FAILED to restore open DS preRestore");
			}

			// A false result aborts the restore, and the rollback in finally runs.
			boolean foundFiles = extractFilesFromZip(movedFiles, zip, fmlaItConnectorConfigDir, fmlaItVitekConfigDir);
			if (!foundFiles) {
				throw new RestoreBSException("Could not find the database in backup file "
						+ backup.getAbsolutePath(), new SystemMessage(
						ExternalizationSystemMessageCode.FILE_IS_NOT_BACKUP_FILE));
			}
			
			// call the backup restore custom restore operations
			try{
				openDsBackupRestore.handleRestore();
			} catch (Exception e) {
				logger.info("FAILED to restore open DS handleRestore");
			}

			// NOTE: indicate that the backup restore completed successfully
			completedSuccessfully = true;

			// Set default behavior in Postgres config file & restart service
			postgresImpl.restorePostgresConfFile();
								
		}
		catch (FileNotFoundException e)
		{
			logger.warning("restore", e.getLocalizedMessage(), e);
			throw new FileBSException(new SystemMessage(ExternalizationSystemMessageCode.FILE_NOT_FOUND), e);
		}
		catch (IOException e)
		{
			logger.warning("restore", e.getLocalizedMessage(), e);
			throw new FileBSException(new SystemMessage(ExternalizationSystemMessageCode.IO_EXCEPTION), e);
		}
		catch (PropertyNotFoundException e)
		{
			logger.warning("restore", e.getLocalizedMessage(), e);
			throw new FileBSException(new SystemMessage(ExternalizationSystemMessageCode.CONFIG_EXCEPTION), e);
		}
		catch (InterruptedException e)
		{
			logger.debug("restore", "Caught a InterruptedException, throwing new FileBSException");
			throw new RestoreBSException(new SystemMessage(CommonSystemMessageCode.INTERNAL_ERROR), e);
		}
		finally
		{
			logger.debug("restore", "Finishing restore");
			if (zip != null)
			{
				try
				{
					zip.close();
				}
				catch (IOException e)
				{
					logger.info("", "restore()", e);
				}
			}

			// NOTE: if the backup restore completed successfully cleanup (or
			// revert)
			if (completedSuccessfully)
			{
				deleteTemporaryFiles(movedFiles);
			}
			else
			{
				logger.debug("restore", "Restore failure, replacing files");

				// roll back the moved files
				for (File key : movedFiles.keySet())
				{
					File value = movedFiles.get(key);
					value.delete();
					key.renameTo(value);
				}
			}
		}
	}

	protected void extractEntryToTempDir(File targetDir, @SuppressWarnings("rawtypes") ZipEntry entry, String entryName, ZipFile zip,
		Map<File, File> movedFiles) throws IOException, FileBSException, PropertyNotFoundException, MediaAgentException //NOSONAR
	{
		File targetFile = new File(targetDir, entryName);
		if (targetFile.exists())
		{
			// A file left over from an earlier run is removed before extraction.
			targetFile.delete();
		}
		logger.info("extracting: " + targetFile.getAbsolutePath());
		extractor.extractFile(entry, targetFile, zip, movedFiles);
	}

	protected int getInitialPauseInMillis()
	{
		// The value is in seconds. The default "30" gives 30 * 1000 = 30000 ms.
		final String value = System.getProperty(REN_RESTORE_INITIAL_PAUSE_SECONDS, REN_RESTORE_INITIAL_PAUSE_SECONDS_DEFAULT);
		final int numSeconds = Integer.parseInt(value);
		return numSeconds * 1000;
	}

	protected int getNumRetryAttempts()
	{
		final String value = System.getProperty(REN_RESTORE_RETRY_ATTEMPTS, REN_RESTORE_RETRY_ATTEMPTS_DEFAULT);
		return Integer.parseInt(value);
	}

	protected int getRetryPauseInMillis()
	{
		// The value is in seconds. The default "10" gives 10000 ms.
		final String value = System.getProperty(REN_RESTORE_RETRY_PAUSE_SECONDS, REN_RESTORE_RETRY_PAUSE_SECONDS_DEFAULT);
		final int numSeconds = Integer.parseInt(value);
		return numSeconds * 1000;
	}

	/**
	 * Moves an extracted temporary file into its restore location by copying it and then deleting
	 * the source. Any failure is raised as RestoreBSException, which makes restore roll back.
	 */
	protected void copyFileAndRemoveSource(File source, File destination) throws RestoreBSException
	{
		boolean ok = true;

		File parentFile = destination.getParentFile();
		// The parent is created because entry names can carry subpaths, such as skeeper
		// subdirectories.
		if (!parentFile.exists())
		{
			parentFile.mkdirs();
		}

		if (destination.exists())
		{
			ok = false;
			final int RETRY_MAX = getNumRetryAttempts();
			int retryCount = 0;

			while (!ok && retryCount < RETRY_MAX)
			{
				try
				{
					logger.info("delete attempt # " + retryCount + " for : " + destination.getAbsolutePath());
					ok = destination.delete();
				}
				catch (final Exception ex)
				{
					logger.severe("caught exception when trying to delete: " + destination.getAbsolutePath());
					throw new RestoreBSException("could not delete destination: " + destination.getAbsolutePath(), new SystemMessage(ExternalizationSystemMessageCode.IO_EXCEPTION));
				}

				if (!ok)
				{
					final long RETRY_PAUSE_MILLIS = getRetryPauseInMillis();
					try
					{
						logger.info("sleeping... waiting to delete: " + destination.getAbsolutePath());
						Thread.sleep(RETRY_PAUSE_MILLIS);
					}
					catch (final InterruptedException intEx)
					{
						throw new RestoreBSException("initial pause interrupted. waiting to delete: " + destination.getAbsolutePath(), new SystemMessage(ExternalizationSystemMessageCode.IO_EXCEPTION));
					}
				}
				retryCount++;
			}
		}

		if (ok == true)
		{
			try
			{
				FileUtility.copy(source, destination);
			}
			catch (final IOException ex)
			{
				logger.log(Level.SEVERE, "Exception: ", ex);
				throw new RestoreBSException("could not copy " + source.getAbsolutePath() + " to: " + destination.getAbsolutePath(), new SystemMessage(ExternalizationSystemMessageCode.IO_EXCEPTION));
			}

			// The temporary copy must be removed. If deleting it fails, the restore fails.
			ok = source.delete();
			if (!ok)
			{
				throw new RestoreBSException("could not delete source: " + source.getAbsolutePath(), new SystemMessage(ExternalizationSystemMessageCode.IO_EXCEPTION));
			}
		}
		else
		{
			throw new RestoreBSException("could not delete destination: " + destination.getAbsolutePath(), new SystemMessage(ExternalizationSystemMessageCode.IO_EXCEPTION));
		}
	}

	/**
	 * @param movedFiles
	 * @param zip
	 * @param fmlaItConnectorConfigDir
	 * @param fmlaItVitekConfigDir
	 * @return
	 * @throws IOException
	 * @throws FileBSException
	 * @throws PropertyNotFoundException
	 * @throws MediaAgentException
	 * @throws RestoreBSException
	 */
	@SuppressWarnings("boxing")
	protected boolean extractFilesFromZip(Map<File, File> movedFiles, ZipFile zip,
			File fmlaItConnectorConfigDir, File fmlaItVitekConfigDir) throws IOException, 
			FileBSException, PropertyNotFoundException, MediaAgentException, RestoreBSException {

		// copy the backup zip's files into their restore location
		@SuppressWarnings("rawtypes")
		Enumeration entries = zip.entries();
		// Postgres entries never set this flag, so an archive holding only Postgres and metadata
		// entries returns false.
		boolean foundFiles = false;
		try 
		{
			while (entries.hasMoreElements()) {
				@SuppressWarnings("unchecked")
				ZipEntry entry = (ZipEntry) entries.nextElement();
				String entryName = entry.getName();
				logger.info("processing entry Name = " + entryName);
				// Sections are matched by name prefix in this order, and the first match wins.
				// "fmla/" does not match "fmlaConfig/..." because they differ at the fifth
				// character.
				if (entryName.startsWith(ZIP_DATABASE_DIR)) {
					foundFiles = true;
		
					extractFilesFromZip(entry, databaseDir, movedFiles, zip,
							ZIP_DATABASE_DIR, tmpDatabaseDir);
		
				} else if (entryName.startsWith(ZIP_DICTIONARY_DIR)) {
					foundFiles = true;
		
					extractFilesFromZip(entry, dictionaryDir, movedFiles, zip,
							ZIP_DICTIONARY_DIR, tmpDictionaryDir);
		
				} else if (entryName.startsWith(ZIP_RECOVERY_DIR)) {
					
					foundFiles = true;
		
					extractFilesFromZip(entry, recoveryDir, movedFiles, zip,
							ZIP_RECOVERY_DIR, tmpRecoveryDir);
		
				} else if (bciBackupRestore.isBCILinkFile(entryName)) {
		
					foundFiles = true;
					bciBackupRestore
							.handleRestore(entry, movedFiles, zip, tmpBciLinkDir);
		
				} else if (aesLibraryBackupRestore.isAESLibFile(entryName)) {
		
					foundFiles = true;
					/**	handleRestore - copy entries from backup file to temporary space */
					aesLibraryBackupRestore.handleRestore(entry, movedFiles, zip, tmpAESLibDir);
		
				} else if (openDsBackupRestore.isOpenDsFile(entryName)) {
		
					foundFiles = true;
					openDsBackupRestore.unzipFiles(entry, movedFiles, zip, tmpOpenDsDir);

				} else if (entryName.startsWith(ZIP_SKEEPER_DIR)) {
					
					foundFiles = true;
					extractFilesFromZip(entry, skeeperDir, movedFiles, zip, ZIP_SKEEPER_DIR, tmpSkeeperDir);
					
				} else if (entryName.startsWith(ZIP_FMLA_IT_CONNECTOR_CONFIG_DIR)) {
		
					foundFiles = true;
		
					extractFilesFromZip(entry, fmlaItConnectorConfigDir, movedFiles, zip,
							ZIP_FMLA_IT_CONNECTOR_CONFIG_DIR, tmpFmlaItConnectorConfigDir);
		
				} else if (entryName.startsWith(ZIP_FMLA_IT_VITEK_CONFIG_DIR)) {
		
					foundFiles = true;
		
					extractFilesFromZip(entry, fmlaItVitekConfigDir, movedFiles, zip,
							ZIP_FMLA_IT_VITEK_CONFIG_DIR, tmpFmlaItVitekConfigDir);
		
				} else if (!entryName.equals(BACKUP_MARKER_FILE_NAME)
						&& !entryName.equals(VERSION_INFO_FILE) && !entryName.equals(BACKUP_LOCALE_FILE_NAME)) {
		
					if (postgresImpl.isPostgresFile(entryName)) {
						postgresImpl.handlePostgresFileRestore(movedFiles, zip, entry);
					} else {
						throw new RestoreBSException("Backup zip file contains an extra entry: " + entryName,
								new SystemMessage(ExternalizationSystemMessageCode.FILE_IS_NOT_BACKUP_FILE));
					}
				}
		
			}
		}catch (InterruptedException e) {
			logger.debug("restore BCI", "Caught a InterruptedException, throwing new FileBSException");
			throw new RestoreBSException(new SystemMessage(
					CommonSystemMessageCode.INTERNAL_ERROR), e);
		} 
		
		return foundFiles;
	}

	/**
	 * Extracts a zip entry into the temporary directory and then moves it
	 * into the restore directory.
	 */
	void extractFilesFromZip(@SuppressWarnings("rawtypes") ZipEntry entry, File restoreDir,
			Map<File, File> movedFiles, ZipFile zip, String zipDir, File tmpDir) throws FileBSException,
			PropertyNotFoundException, IOException, MediaAgentException,
			RestoreBSException {
		// get the original file extracted into the temp space
		String entryName = entry.getName().substring(zipDir.length());
		// The same relative name is used under the temporary directory and under the restore
		// directory, so it must stay inside both.
		confirmEntryInsideDir(tmpDir, entryName);
		confirmEntryInsideDir(restoreDir, entryName);
		extractEntryToTempDir(tmpDir, entry, entryName, zip, movedFiles);

		// create the temporary file
		File source = new File(tmpDir, entryName);

		// copy the file to the restore location
		File destination = new File(restoreDir, entryName);
		copyFileAndRemoveSource(source, destination);
	}

	/**
	 * Ensures that the named zip entry resolves to a location inside the given directory.
	 */
	private static void confirmEntryInsideDir(File dir, String entryName) throws IOException, RestoreBSException {
		// Both paths are made canonical, so "." and ".." are resolved before the prefix test. The
		// test runs before anything from the entry is written.
		String basePath = dir.getCanonicalPath();
		String targetPath = new File(dir, entryName).getCanonicalPath();
		// Adding the separator keeps a sibling with a shared prefix from passing. With a base of
		// /tmp/restore/db, the target /tmp/restore/db/x passes and /tmp/restore/db2/x fails. An
		// entry such as "../x" resolves to /tmp/restore/x and is also rejected.
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		if (!targetPath.equals(basePath) && !targetPath.startsWith(prefix)) {
			throw new RestoreBSException("Backup zip file entry resolves outside of its directory: " + entryName,
					new SystemMessage(ExternalizationSystemMessageCode.FILE_IS_NOT_BACKUP_FILE));
		}
	}

	/**
	 * Deletes the temporary files copied into the backup directories. If any
	 * errors occur they are ignored.
	 * 
	 * @param movedFiles
	 *            the file collection to iterate over and delete
	 */
	private void deleteTemporaryFiles(Map<File, ?> movedFiles) {

		// Files are deleted first so their parent directories can become empty. File.delete
		// removes only empty directories, so a directory that is still populated stays, and no
		// error is reported.
		Iterator<File> keyItr = movedFiles.keySet().iterator();
		Set<File> dirSet = new HashSet<File>();
		while (keyItr.hasNext()) {
			File oldFile = keyItr.next();
			File tempDir = oldFile.getParentFile();
			dirSet.add(tempDir);
			oldFile.delete();
		}

		logger.debug("deleteTemporaryFiles", "Total number of directoroes need to be deleted: " + dirSet.size());
		for (File dir : dirSet) {
			logger.debug("deleteTemporaryFiles", "Directory needs to be deleted: " + dir);
			dir.delete();
		}
	
	}

	/**
	 * Determines if there is space available on the temporary file drive to unzip the file.
	 * 
	 * @throws FileBSException -
	 *             file handler service exception
	 */
	@Override
	public void validateHasSpaceToUnzip(File backup)
			throws FileBSException {
		
		try {
			 // The full uncompressed size is compared with the free space on the drive that holds
			 // the default temporary-file directory. For example, 2 GB of entries needs more than
			 // 2 GB free there.
			 long spaceNeeded = ZipUtilities.getUncompressedSize(new ZipFile(backup),true);
			 
			 File dummy = File.createTempFile("Dummy", ".txt");
			 
			 // Exactly equal space is accepted; only a strictly larger need fails.
			 if  ( spaceNeeded > MediaAgent.instance().getFreeDiskSpace(dummy) )
				 throw new FileBSException(ZipUtilities.makeCouldNotWriteFileMessage(backup));
			
		} catch (IOException e) {
			throw new FileBSException(ZipUtilities.makeCouldNotWriteFileMessage(backup));
		} catch (MediaAgentException e) {
			throw new FileBSException(ZipUtilities.makeCouldNotWriteFileMessage(backup));
		} catch (PropertyNotFoundException e) {
			throw new FileBSException(ExternalizationSystemMessageCode.CONFIG_EXCEPTION, e);
		}


		
	}

	protected BackupRestoreDatabaseAccess getBackupRestoreDatabaseAccess() {
		// The lookup is lazy and happens on first use, unless setDbAccess has already supplied an
		// instance.
		if (dbAccess == null) {
			dbAccess = BSLookupUtil.getBackupRestoreDatabaseAccess();
		}
		return dbAccess;
	}



	/**
	 * Sets the dbAccess to dbAcc.
	 *
	 * @param dbAcc 
	 */
	public void setDbAccess(BackupRestoreDatabaseAccess dbAcc) {
		this.dbAccess = dbAcc;
	}

	public void setWatchdogUtilities(WatchdogUtilities watchdogUtilities) {
		this.watchdogUtilities = watchdogUtilities;
	}
	
}

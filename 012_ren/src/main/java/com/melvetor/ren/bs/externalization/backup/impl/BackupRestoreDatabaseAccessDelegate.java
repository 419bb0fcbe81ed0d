/*
 * Resolves the database, dictionary, recovery and skeeper directories and the installed version
 * info that backup and restore need, and records audit entries and alarms for those operations.
 * Directory paths come from a DatabaseInfo.properties file and version info from a VersionInfo.xml
 * file, both kept in one cache directory. Each is loaded lazily into a static field on first use,
 * and falls back to defaults or to VersionUtilities when its file cannot be read.
 * writeDatabasePropertiesAndVersionInfo produces both files from the live database manager, and
 * only while the database is writable. Backup and language changes are audited through the session
 * audit service; restore writes a marker file instead.
 */
package com.melvetor.ren.bs.externalization.backup.impl;

import com.melvetor.common.exception.PropertyNotFoundException;
import com.melvetor.common.exception.ReadBSException;
import com.melvetor.common.i18n.translator.ManualResourceContext;
import com.melvetor.common.i18n.translator.TranslatorFactory;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.common.util.bs.DatabaseManagerBS;
import com.melvetor.common.util.file.FileUtility;
import com.melvetor.common.util.stringifier.ObjectStringifierException;
import com.melvetor.ren.aes.util.AESBSLookupUtil;
import com.melvetor.ren.bs.BSLookupUtil;
import com.melvetor.ren.bs.alarm.BackupAlarmIntf;
import com.melvetor.ren.bs.externalization.FileBSException;
import com.melvetor.ren.bs.externalization.sessionaudit.RenSessionAuditBS;
import com.melvetor.ren.bs.externalization.sessionaudit.RenSessionAuditBSException;
import com.melvetor.ren.bs.externalization.util.VersionInfoException;
import com.melvetor.ren.bs.externalization.util.VersionInfoUtilities;
import com.melvetor.ren.bs.externalization.util.ZipUtilities;
import com.melvetor.ren.bs.share.VersionUtilities;
import com.melvetor.ren.common.enums.externalization.ExternalizationSystemMessageCode;
import com.melvetor.ren.common.enums.externalization.backup.BackupRestoreAlarmReasonEnum;
import com.melvetor.ren.common.enums.externalization.sessionaudit.ApplicationEventEnum;
import com.melvetor.ren.common.exceptions.RenDSInternalException;
import com.melvetor.ren.common.value.config.VersionInfo;

import fr.melvetor.pepito.fwk.exception.BmxException;
import fr.melvetor.pepito.fwk.exception.DatabaseException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.io.FilenameUtils;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class BackupRestoreDatabaseAccessDelegate {

   private static final CommonLogger logger = new CommonLogger(BackupRestoreDatabaseAccessDelegate.class);

   /**
    * Subfolder under REN.base used as the cache directory when the REN.backup.DatabaseCacheInfoDir
    * property is unset.
    */
   private static final String DEFAULT_DATABASE_INFO_CACHE_DIR_NAME = "backuprestore";
   private static final String VERSION_INFO_FILE_NAME = "VersionInfo.xml";
   private static final String DATABASE_PROPS_FILE_NAME = "DatabaseInfo.properties";

   /**
    * Keys in DatabaseInfo.properties: writeDatabaseProperties writes them and getDirectory reads
    * them back, together with the literal key dictionaryDirectory.
    */
   private static final String DATABASE_DIR_PROP = "databaseDirectory";
   private static final String RECOVERY_DIR_PROP = "recoveryDirectory";
   private static final String SKEEPER_DIR_PROP = "skeeperDirectory";

   /**
    * Defaults are relative to REN.base, written with backslashes and appended after
    * File.separator; for REN.base C:\ren the database default becomes C:\ren\database\BO and the
    * recovery default C:\ren\database\BO\recovery.
    */
   private static final String DEFAULT_DATABASE_DIRECTORY = "database\\BO";
   private static final String DEFAULT_DATABASE_RECOVERY_DIRECTORY = "database\\BO\\recovery";
   private static final String DEFAULT_DATABASE_SKEEPER_DIRECTORY = "skeeper";

   /**
    * No separator is inserted, so the base property must end with one: C:\app\bin\ followed by
    * ../data normalizes to C:\app\data. FilenameUtils.normalize returns null when the .. would
    * climb above the root.
    */
   private static final String BMX_BASE_DIR = FilenameUtils.normalize(
         System.getProperty("REN.melvetorVitek.base") + "../data");

   /**
    * Static caches filled once by updateVersionInfoCache and updateDatabaseCache and shared by
    * every delegate instance. Nothing here resets them to null, so a later write of the cache
    * files is not seen by getVersion or getDirectory in the same JVM.
    */
   private static VersionInfo[] versionInfoCache = null;
   private static Properties databasePropertiesCache = null;

   /**
    * @throws FileBSException
    * @see com.melvetor.ren.bs.externalization.backup.BackupRestoreDatabaseAccess#closeDatabase()
    */
   public void closeDatabase() throws FileBSException {

      try {
         // A DatabaseException is logged as fatal and wrapped in a FileBSException with code
         // DATABASE_COULD_NOT_BE_CLOSED; runtime failures pass through unchanged.
         getDatabaseManagerBS().closeDatabase();
      } catch (DatabaseException jle) {
         logger.fatal("closeDatabase()", "Database failed to close");
         throw new FileBSException(new SystemMessage(
               "Has trouble closing database.",
               ExternalizationSystemMessageCode.DATABASE_COULD_NOT_BE_CLOSED),
               jle);
      }
   }

   /**
    * @return File
    */
   public File getDatabaseDirectory() {
      File directory = this.getDirectory(BackupRestoreDatabaseAccessDelegate.DATABASE_DIR_PROP);
      logger.debug("getDatabaseDirectory", "database directory is: "
            + directory.getAbsolutePath());
      return directory;
   }

   /**
    * @return File
    */
   public File getDictionaryDirectory() {
      // Read under the literal key dictionaryDirectory; with the defaults it names the same folder
      // as the database directory.
      return this.getDirectory("dictionaryDirectory");
   }

   /**
    * @return File
    */
   public File getRecoveryDirectory() {
      return this.getDirectory(RECOVERY_DIR_PROP);
   }

   /**
    * @return File
    */
   public File getSkeeperDirectory() {
      return this.getDirectory(BackupRestoreDatabaseAccessDelegate.SKEEPER_DIR_PROP);
   }

   /**
    * Loads the properties cache if needed, then requires the key to be present. The defaults
    * define all four keys, so the Error comes from a DatabaseInfo.properties file that lacks the
    * key. The stored path is returned as written.
    */
   private File getDirectory(final String prop) {
      updateDatabaseCache();

      if (databasePropertiesCache.getProperty(prop) == null) {
         throw new Error("Database property " + prop
               + " is not in database properties file ");
      }
      return new File(databasePropertiesCache.getProperty(prop));
   }

   /**
    * @return VersionInfo
    * @throws FileBSException
    */
   public VersionInfo[] getVersion() throws FileBSException {
      // Returns the shared static array itself rather than a copy, so a caller that changes its
      // elements changes what later callers see.
      updateVersionInfoCache();
      return BackupRestoreDatabaseAccessDelegate.versionInfoCache;
   }

   /**
    * @param reason
    * @param additionalInformation
    * @param shutdownStrategy
    * @return boolean
    * @throws RenDSInternalException
    * @throws FileBSException
    */
   public boolean addErrorAlarm(BackupRestoreAlarmReasonEnum reason,
         SystemMessage additionalInformation, ShutdownStrategy shutdownStrategy)
         throws RenDSInternalException, FileBSException {

      // retval is never reassigned, so the method returns false on every path that does not throw.
      boolean retval = false;

      BackupAlarmIntf alarmService = null;
      // When the server is up, the alarm goes through the remote backup alarm service; otherwise
      // it is added through the local alarm business service.
      if (shutdownStrategy.isRenaissanceServerRunning()) {
         alarmService = BSLookupUtil.getRemoteBackupAlarmDS();
      } else {

         logger.debug("addErrorAlarm()",
               "Core server is not available. Add backup/restore alarm directly/locally");
         alarmService = BSLookupUtil.getAlarmBS();
      }

      // The alarm source id is the translated text for key BackupRestore under the
      // AlarmHistoryReportRenderer resource context.
      ManualResourceContext TRANSLATOR_CONTEXT = new ManualResourceContext(
            "report.AlarmHistoryReportRenderer",
            "AlarmHistoryReportRenderer.renderer");
      String sourceId = TranslatorFactory.getInstance().getTranslator()
            .getText(TRANSLATOR_CONTEXT, "BackupRestore");
      alarmService.addBackupRestoreAlarm(reason, additionalInformation, sourceId);
      return retval;
   }

   /**
    * @param event
    * @param userId
    */
   public void auditRestoreUsingMarkerFile(ApplicationEventEnum event,
         String userId) {

      // The marker file carries the current time; restore is audited this way rather than through
      // the session audit service that auditBackup uses.
      this.createAuditEntryUsingMarkerFile(event, userId, new Date());
      logger.debug("auditRestore()", "Restore related event has been audited");

   }

   /**
    * Writes the audit information (event code, user id and date) to a marker
    * file in the temporary externalization directory.
    * 
    * @param event
    * @param loggedInUserId
    * @param date
    */
   private void createAuditEntryUsingMarkerFile(ApplicationEventEnum event,
         String loggedInUserId, Date date) {

      // The pattern uses the default locale for day and month names, and kk gives hours 1 to 24,
      // so midnight prints as 24.
      DateFormat dateFormat = new SimpleDateFormat(
            "EEE MMM dd kk:mm:ss zzz yyyy");
      BackupRestoreDatabaseAccessDelegate.logger.warning("RESTORE: Creating audit entry file with the following information: event="
            + event
            + ", userId="
            + loggedInUserId
            + ", date="
            + date);

      OutputStream stream = null;
      try {
         // The marker is RestoreAudit/RestoreAudit.txt under the temporary externalization
         // directory. mkdirs ignores an existing folder, and FileOutputStream replaces any earlier
         // marker, so only the last restore event is kept.
         File tempDir = new File(
               FileUtility.getTempExternalizationDirectory(), "RestoreAudit");
         tempDir.mkdirs();
         File auditFile = new File(tempDir, "RestoreAudit.txt");

         stream = new FileOutputStream(auditFile);
         Properties props = new Properties();
         // Properties rejects null values, so a null event code or user id throws here after the
         // file has already been created, leaving it empty; the catch logs this and the method
         // returns normally.
         props.put("EventTypeCode", event.getCode());
         props.put("userId", loggedInUserId);
         props.put("Date", dateFormat.format(date));
         // Writes the three entries as a UTF-8 XML properties document with the comment restore
         // audit.
         props.storeToXML(stream, "restore audit", "UTF-8");
      } catch (Exception t) {
         BackupRestoreDatabaseAccessDelegate.logger.warning("createAuditEntryUsingMarkerFile", "audit entry file creation failed", t);
      } finally {
         if (null != stream) {
            try {
               stream.close();
            } catch (Exception ignored) {
            }
         }
      }
   }

   /**
    * @param event
    * @param userId
    */
   public void auditBackup(final ApplicationEventEnum event, final String userId) {
      try {
         logger.debug("auditBackup()",
               "Reopening FastObjects database, then adding audit entry for event: "
                     + event.toString());

         // Only RenSessionAuditBSException is caught; runtime failures from the lookup or the
         // audit service propagate to the caller, which in the Core class is the executor task.
         this.createAuditEntry(event, userId);
         logger.debug("auditBackup()", "Backup related event has been audited");
      } catch (RenSessionAuditBSException aud) {
         // add a warning log message instead of failing..
         BackupRestoreDatabaseAccessDelegate.logger.warning("auditBackup()",
               "Caught exception trying to audit; is this a backup from a limited account?", aud);
      }

   }

   /**
    * @param oldLocale
    * @param newLocale
    * @param userId
    */
   public void auditLangChange(Locale oldLocale, Locale newLocale, String userId) {
      // Every language change is recorded as GENERAL_CONFIG_CHANGED, with the two locales attached
      // by createLangChangeAuditEntry.
      ApplicationEventEnum event = ApplicationEventEnum.GENERAL_CONFIG_CHANGED;
      try {
         logger.debug("auditLangChange()",
               "Changed language from " + oldLocale + " to " + newLocale
                     + ", then adding audit entry for event: "
                     + event.toString());

         this.createLangChangeAuditEntry(event, oldLocale, newLocale, userId);

         logger.debug("auditLangChange()",
               "Language Change event has been audited");
      } catch (RenSessionAuditBSException aud) {
         // add a warning log message instead of failing..
         BackupRestoreDatabaseAccessDelegate.logger.warning("auditLangChange()",
               "Caught exception trying to audit; is this a language change from a limited account?", aud);
      }

   }

   protected void createAuditEntry(ApplicationEventEnum event, String userName)
   throws RenSessionAuditBSException {
      RenSessionAuditBS sessionAuditBS = BSLookupUtil.getSessionAuditBS();
      // A null or empty name is replaced by the logged-in user id from the audit service; for
      // example, userName "" becomes getLoggedInUserId().
      userName = (null != userName && !"".equals(userName)) ? userName
            : sessionAuditBS.getLoggedInUserId();
      sessionAuditBS.addApplicationEntry(userName, event);
   }

   protected void createLangChangeAuditEntry(ApplicationEventEnum event,
         Locale oldLocale, Locale newLocale, String userName)
   throws RenSessionAuditBSException {
      RenSessionAuditBS sessionAuditBS = BSLookupUtil.getSessionAuditBS();
      userName = (null != userName && !"".equals(userName)) ? userName
            : sessionAuditBS.getLoggedInUserId();
      // Both locales must be non-null because toString is called on them; they are passed as the
      // old and new values, and the last argument is null.
      sessionAuditBS.addApplicationEntry(userName, event,
            oldLocale.toString(), newLocale.toString(), null);
   }

   private synchronized File getDatbaseInfoCacheDir() {

      File retval = null;
      // The REN.backup.DatabaseCacheInfoDir property overrides the default REN.base/backuprestore
      // folder. mkdirs runs on each call and its result is unchecked, so a folder that cannot be
      // created shows up later as an IOException when a cache file is opened.
      if (System.getProperty("REN.backup.DatabaseCacheInfoDir") == null) {
         retval = new File(System.getProperty("REN.base"),
               DEFAULT_DATABASE_INFO_CACHE_DIR_NAME);
      } else {
         retval = new File(
               System.getProperty("REN.backup.DatabaseCacheInfoDir"));
      }
      retval.mkdirs();
      return retval;
   }

   private synchronized File getDatabasePropertiesCacheFile() {

      File retval = new File(getDatbaseInfoCacheDir(),
            BackupRestoreDatabaseAccessDelegate.DATABASE_PROPS_FILE_NAME);
      return retval;
   }

   private synchronized File getVersionInfoCacheFile() {

      File retval = new File(getDatbaseInfoCacheDir(),
            BackupRestoreDatabaseAccessDelegate.VERSION_INFO_FILE_NAME);
      return retval;
   }

   private synchronized void updateDatabaseCache() {

      // Loads only while the cache is null. A missing or unreadable DatabaseInfo.properties raises
      // an IOException, and the cache is then filled with defaults built from REN.base and
      // BMX_BASE_DIR instead of failing.
      if (databasePropertiesCache == null) {
         try {
            InputStream stream = new BufferedInputStream(
                  new FileInputStream(getDatabasePropertiesCacheFile()));

            Properties temp = new Properties();
            temp.load(stream);
            stream.close();
            databasePropertiesCache = temp;
         } catch (IOException e) {
            logger.warning("updateDatabaseCache",
                  "DatabaseInfo.properties is not found or has problem to read from. Use default settings instead");
            Properties temp = new Properties();
            String baseDir = System.getProperty("REN.base");

            temp.put(DATABASE_DIR_PROP, baseDir + File.separator + DEFAULT_DATABASE_DIRECTORY);
            temp.put("dictionaryDirectory", baseDir + File.separator + DEFAULT_DATABASE_DIRECTORY);
            temp.put(RECOVERY_DIR_PROP, baseDir + File.separator + DEFAULT_DATABASE_RECOVERY_DIRECTORY);
            temp.put(SKEEPER_DIR_PROP, BMX_BASE_DIR + File.separator
                  + DEFAULT_DATABASE_SKEEPER_DIRECTORY);
            databasePropertiesCache = temp;
         }
      }
   }

   private synchronized void updateVersionInfoCache() throws FileBSException {

      // Loads only while the cache is null; every failure path except the IOException fallback
      // throws and leaves the cache null, so the next call tries the file again.
      if (versionInfoCache == null) {
         try {
            Document doc = ZipUtilities.readXMLFromFile(getVersionInfoCacheFile());
            VersionInfo[] temp = VersionInfoUtilities.fromXML(doc);
            versionInfoCache = temp;
         } catch (ParserConfigurationException pce) {
            throw new FileBSException(new SystemMessage(
                  ExternalizationSystemMessageCode.XML_PARSING_EXCEPTION), pce);
         } catch (BmxException bssce) {
            throw new FileBSException(
                  new SystemMessage(
                        ExternalizationSystemMessageCode.COULD_NOT_GET_DATABASE_EXCEPTION),
                        bssce);
         } catch (SAXException se) {
            throw new FileBSException(new SystemMessage(
                  ExternalizationSystemMessageCode.XML_PARSING_EXCEPTION), se);
         } catch (VersionInfoException vie) {
            throw new FileBSException(new SystemMessage(
                  ExternalizationSystemMessageCode.XML_PARSING_EXCEPTION), vie);
         } catch (IOException ioe) {
            // VersionInfo.xml could not be read. Try to get version info from VersionOutput.xml
            try {
               logger.debug("updateVersionInfoCache","VersionInfo.xml is not found or has problem to read from. Try to get version information from VersionOutput.xml");
               // If VersionUtilities also fails, the thrown FileBSException carries the original
               // IOException as its cause, not the ReadBSException.
               VersionInfo[] temp = new VersionUtilities().getVersionData();
               versionInfoCache = temp;
               logger.debug("updateVersionInfoCache","versionInfoCache: " + versionInfoCache);
            } catch (ReadBSException rbe) {
               logger.debug("updateVersionInfoCache","Error while reading VersionOutput.xml");
               throw new FileBSException(new SystemMessage(ExternalizationSystemMessageCode.IO_EXCEPTION), ioe);
            }
         }
      }
   }

   public void writeDatabasePropertiesAndVersionInfo() throws Exception {
      // The writability check comes first, so nothing is written to a read-only database.
      // Properties are written before version info, so a failure in writeVersionInfo leaves the
      // new properties file in place.
      ensureCanOpenDatabaseForWrite();
      this.writeDatabaseProperties();
      this.writeVersionInfo();
   }

   private synchronized void writeDatabaseProperties() throws IOException,
   BmxException {

      Properties temp = new Properties();
      // Directories come from the live database manager as absolute paths, while the skeeper path
      // is the same BMX_BASE_DIR-based value used as the default.
      temp.put(DATABASE_DIR_PROP, getDatabaseManagerBS().getDatabaseDir()
            .getAbsolutePath());
      temp.put("dictionaryDirectory", getDatabaseManagerBS()
            .getDictionaryDir().getAbsolutePath());
      temp.put(RECOVERY_DIR_PROP, getDatabaseManagerBS().getRecoveryDir()
            .getAbsolutePath());
      temp.put(SKEEPER_DIR_PROP, BMX_BASE_DIR + File.separator
            + DEFAULT_DATABASE_SKEEPER_DIRECTORY);

      // Each file is stored under key databaseFile followed by its index; for example, two
      // database files give databaseFile0 and databaseFile1.
      File[] files = getDatabaseManagerBS().getDatabaseFiles();

      for (int i = 0; i < files.length; i++) {
         temp.put("databaseFile" + i, files[i].getAbsolutePath());
      }

      files = getDatabaseManagerBS().getDictionaryFiles();

      for (int i = 0; i < files.length; i++) {
         temp.put("databaseFile" + i, files[i].getAbsolutePath());
      }

      // Overwrites DatabaseInfo.properties in the cache directory; the static properties cache is
      // not refreshed here.
      OutputStream stream = new BufferedOutputStream(new FileOutputStream(
            getDatabasePropertiesCacheFile()));
      temp.store(stream, "Database Properties for Backup/Restore");
      stream.close();
   }

   private synchronized void writeVersionInfo()
   throws ParserConfigurationException, ObjectStringifierException,
   FileNotFoundException, ReadBSException, FileBSException,
   PropertyNotFoundException {

      // read from file cache in BS
      VersionInfo[] info = BSLookupUtil.getVersionUtilities().getVersionData();

      // Only a null array is rejected; an empty array is converted and written as it is.
      if ((info == null)) {
         throw new IllegalStateException(
         "VersionInfo[] is null or empty; read from file cache");
      }

      Document versionDoc = VersionInfoUtilities.toXML(info);
      // Written to VersionInfo.xml in the cache directory, the file that updateVersionInfoCache
      // reads back.
      ZipUtilities.writeToFile(versionDoc, getVersionInfoCacheFile());

   }

   /**
    * @return the DatabaseManagerBS
    */
   private DatabaseManagerBS getDatabaseManagerBS() {
      return AESBSLookupUtil.getDatabaseManagerBS();
   }

   public void ensureCanOpenDatabaseForWrite() throws FileBSException {
      // check write access
      if (!getDatabaseManagerBS().isWriteable()) {
         // Only the database manager's isWriteable flag is checked; nothing is opened here.
         throw new FileBSException(new SystemMessage(
               "Has trouble opening database.",
               ExternalizationSystemMessageCode.COULD_NOT_OPEN_DATABASE_EXCEPTION));
      }
   }

}

/*
 * Update step that swaps the application's object database for the one shipped in the package. It
 * closes the database, extracts five data, index and recovery files from the package root over the
 * files under REN.base, then checks the database can be opened for write. Each step throws
 * DataOnlyUpdateStepException, and a failure stops the sequence at that point.
 */
package com.melvetor.ren.ds.dataonlyupdate;

import com.melvetor.common.exception.PropertyNotFoundException;
import com.melvetor.dou.DataOnlyUpdateStepException;
import com.melvetor.dou.UpdateStep;
import com.melvetor.ren.bs.BSLookupUtil;
import com.melvetor.ren.bs.externalization.FileBSException;
import com.melvetor.ren.bs.externalization.backup.impl.BackupRestoreDatabaseAccess;
import com.melvetor.ren.bs.externalization.util.ZipUtilities;
import com.melvetor.ren.common.value.messaging.DataOnlyUpdateMessageTypeEnum;
import com.melvetor.ren.osutils.MediaAgentException;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Description : this step takes the *.dat, *.idx and recovery files from the KBU package and replaces the current ones <br>
 */
public class DeployDouDbStep extends DataOnlyUpdateAbstractStep implements UpdateStep {

	private static final Logger logger = Logger.getLogger(DeployDouDbStep.class.getName());
	/**
	 * Both paths start with a slash, so base must not end with one. A base of /opt/ren gives
	 * /opt/ren/database/bo/objects.dat.
	 */
	private static final String DB_BO_PATH = "/database/bo/";
	private static final String DB_RECOVERY_PATH = "/database/bo/recovery/";
	private static final String DB_OBJECTS_FILE = "objects.dat";
	private static final String DB_INDEX_FILE = "objects.idx";
	private static final String DICT_OBJECTS_FILE = "_objects.dat";
	private static final String DICT_INDEX_FILE = "_objects.idx";
	private static final String DB_RECOVERY_FILE = "data0000.rcy";

	@Override
	protected void performUpdate(File pathToKbuFile, Map<String, Object> configProperties,
			Map<String, Object> stepResults) throws DataOnlyUpdateStepException {

		logger.fine("closing old database");
		// Only the start message is sent; no complete or failed message follows.
		sendMessage(DataOnlyUpdateMessageTypeEnum.AES_UPDATE_STARTED);
		
		BackupRestoreDatabaseAccess dbAccess = BSLookupUtil.getBackupRestoreDatabaseAccess();
		
		// The database is closed before its files are overwritten.
		closeDatabase(dbAccess);

		logger.fine("dropping new database files");
		copyNewFiles(pathToKbuFile,dbAccess);

		logger.fine("opening new database");
		// If copying throws, this is never reached and the database stays closed.
		openDatabase(dbAccess);		
	}

	private void openDatabase(BackupRestoreDatabaseAccess dbAccess)
			throws DataOnlyUpdateStepException {
		logger.fine("opening new database");		
		try{
			dbAccess.ensureCanOpenDatabaseForWrite();
		} catch (FileBSException e){
			throw new DataOnlyUpdateStepException(e);
		}		
	}

	/**
	 * Copies the new database files into the application base
	 * @param pathToKbuFile
	 * @throws DataOnlyUpdateStepException
	 */
	private void copyNewFiles(File pathToKbuFile, BackupRestoreDatabaseAccess dbAccess)
			throws DataOnlyUpdateStepException {
		
		// Read on every call, unlike the AES library step, which reads it once per class load.
		final String base = System.getProperty("REN.base");

		String dat = base+DB_BO_PATH+DB_OBJECTS_FILE;
		String idx = base+DB_BO_PATH+DB_INDEX_FILE;
		String ddat = base+DB_BO_PATH+DICT_OBJECTS_FILE;
		String didx = base+DB_BO_PATH+DICT_INDEX_FILE;
		String rcy = base+DB_RECOVERY_PATH+DB_RECOVERY_FILE;

		try(ZipFile zip = new ZipFile(pathToKbuFile)){
			// Entries are looked up by bare file name, so they must sit at the root of the
			// package.
			extract(zip, dat, DB_OBJECTS_FILE);
			extract(zip, ddat, DICT_OBJECTS_FILE);			
			extract(zip, idx, DB_INDEX_FILE);
			extract(zip, didx, DICT_INDEX_FILE);
			extract(zip, rcy, DB_RECOVERY_FILE);
		} catch (FileBSException | PropertyNotFoundException | IOException | MediaAgentException e) {
			throw new DataOnlyUpdateStepException(e);
		}
	}
	
	/**
	 * Extract zip entry into target file
	 * As entries to be extracted are file, target file does not need to be a directory
	 * @param zipFile
	 * @param targetFileName
	 * @param zipEntryName
	 * @throws FileBSException
	 * @throws PropertyNotFoundException
	 * @throws IOException
	 * @throws MediaAgentException
	 */
	private void extract(ZipFile zipFile, String targetFileName, String zipEntryName)
			throws FileBSException, PropertyNotFoundException, IOException, MediaAgentException {
		File target = new File(targetFileName);
		// The new entry carries only the name, which ZipUtilities uses to pick the matching entry
		// in zipFile.
		ZipEntry entry = new ZipEntry(zipEntryName);
		ZipUtilities.extractFromZipHandleEmptyDir(zipFile, entry, target);		
	}

	/**
	 * Close FO database
	 * @param dbAccess
	 * @throws DataOnlyUpdateStepException
	 */
	private void closeDatabase(BackupRestoreDatabaseAccess dbAccess) throws DataOnlyUpdateStepException {
		try{
			logger.fine("closing database to allow replace");
			// A close failure is wrapped with a message, and no files are touched.
			dbAccess.closeDatabase();
		} catch (FileBSException e){
			throw new DataOnlyUpdateStepException("unable to close FastObjecta database",e);
		}
	}

}

/*
 * Swaps astAnalysis.dll under <home>\bin for the copy inside an update file. performUpdate moves
 * the installed DLL into bin-backup under a timestamped name, extracts the new DLL, and copies it
 * into place. Because the backup is taken by moving, a failed extraction and a failed write both
 * copy the backup back into bin. The backup file itself stays in bin-backup, and any failure is
 * wrapped in DataOnlyUpdateStepException.
 */
package com.melvetor.ren.ds.dataonlyupdate;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.common.util.file.ZipUtil;
import com.melvetor.dou.DataOnlyUpdateStepException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * 
 * <p>
 * Replaces astAnalysis.dll in the V2C_APP_HOME bin directory with the one from the
 * update file, keeping a backup of the installed DLL.
 */
public class DeployAstAnalysisDllStep extends DataOnlyUpdateAbstractStep {
	private static CommonLogger logger = new CommonLogger(DeployAstAnalysisDllStep.class.getName());
	private static final String BIN_BACKUP = "bin-backup";
	private final String v2cAppHome;
	/**
	 * Fixed at construction in yyyyMMddHHmmssSSS form, so the backup becomes
	 * bin-backup/astAnalysis-<timestamp>.dll for every call on this instance.
	 */
	private final String timestamp;

	public DeployAstAnalysisDllStep() throws IOException {
		this(System.getenv("V2C_APP_HOME"));
	}

	public DeployAstAnalysisDllStep(final String v2cAppHome) throws IOException {
		this.v2cAppHome = v2cAppHome;
		// Creating bin-backup here gives the later move a target directory; construction fails if
		// it cannot be made.
		Files.createDirectories(Paths.get(v2cAppHome, BIN_BACKUP));
		DateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		this.timestamp = formatter.format(new Date());
	}

	@Override
	protected void performUpdate(final File updateFile, final Map<String, Object> configProperties,
			final Map<String, Object> stepResults) throws DataOnlyUpdateStepException {
		// Step 1: back up the astAnalysis.dll in V2C_APP_HOME
		//
		// Step 2: extract the DLL file from the update file and place it in the
		// V2C_APP_HOME dir.
		try {
			Path oldDllFilePath = getDllFilePath();
			backupDllFile(oldDllFilePath);
			File dllFile = extractDllFile(updateFile);
			// At this point bin holds no astAnalysis.dll; the copy recreates it from the extracted
			// file.
			replaceOldDllFile(oldDllFilePath, dllFile);
		} catch (Exception e) {
			logger.severe("Encountered error during execution of step: " + ClientWarUpdateStep.class.getName());
			throw new DataOnlyUpdateStepException(e);
		}
	}

	private void backupDllFile(Path oldDllFilePath) throws IOException {
		// A missing installed DLL, or an existing backup with the same name, makes the move throw,
		// so the step fails with bin unchanged.
		try {
			// This moves rather than copies. From here until the new DLL is written, bin holds no
			// astAnalysis.dll; an extraction failure in between copies it back from the backup.
			Files.move(oldDllFilePath, getBackupDllFilePath());
		} catch (Exception e) {
			logger.severe("Backup of original DLL file failed. Not attempting to proceed with DLL file replacement.");
			throw e;
		}
	}

	private void replaceOldDllFile(Path oldWarFilePath, File warFile)
			throws DataOnlyUpdateStepException, IOException {
		try (InputStream in = new FileInputStream(warFile)) {
			Files.copy(in, oldWarFilePath, StandardCopyOption.REPLACE_EXISTING);
		} catch (Exception ex) {
			logger.severe("Failed during write of vitek.war file.");
			restoreDllFile();
			throw new DataOnlyUpdateStepException(ex);
		}
	}

	private File extractDllFile(File updateFile) throws DataOnlyUpdateStepException, IOException {
		try {
			return ZipUtil.extractFile(null, updateFile, "astAnalysis.dll");
		} catch (Exception e) {
			logger.severe("Could not extract astAnalysis.dll from update file. Not attempting to proceed with DLL file replacement.");
			// Restoring is needed here because the move already emptied the DLL slot; if the
			// restore throws, its exception replaces the extraction exception.
			restoreDllFile();
			throw e;
		}
	}

	private void restoreDllFile() throws DataOnlyUpdateStepException, IOException {
		File backupClientWarFile = getBackupDllFile();
		logger.warning("attempting to restore from file: " + backupClientWarFile.getAbsolutePath());
		try (InputStream in = new FileInputStream(backupClientWarFile)) {
			// Copies rather than moves, so the backup remains in bin-backup after a restore.
			Files.copy(in, getDllFilePath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (Exception e) {
			logger.severe("Attempt to restore the client war file from backup failed.  System may be in a corrupt state.");
			throw e;
		}
	}

	public File getInstalledDllFile() {
		return getDllFilePath().toFile();
	}

	public File getBackupDllFile() {
		return getBackupDllFilePath().toFile();
	}

	private Path getDllFilePath() {
		// Joined with backslash separators, the same form the war steps use for their installed
		// file.
		return Paths.get(v2cAppHome + "\\bin\\astAnalysis.dll");
	}

	private Path getBackupDllFilePath() {
		return Paths.get(v2cAppHome, BIN_BACKUP, "astAnalysis-" + timestamp + ".dll");
	}
}

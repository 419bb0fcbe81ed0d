/*
 * Replaces an installed war under <home>\lib with a same-named war from an update file, keeping a
 * timestamped copy of the old one. Subclasses supply only the war name and the backup prefix.
 * performUpdate runs backup, extraction and overwrite in that order, so the installed war is
 * touched only after a backup exists and the new war has been extracted. Only a failed overwrite
 * triggers a restore from the backup, and every failure ends as a DataOnlyUpdateStepException.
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

public abstract class AbstractWarUpdateStep extends DataOnlyUpdateAbstractStep {
	private static CommonLogger logger = new CommonLogger(AbstractWarUpdateStep.class.getName());
	private static final String LIB_BACKUP = "lib-backup";
	private final String v2cAppHome;
	/**
	 * Set once at construction, to the millisecond, so every backup made by one instance gets the
	 * same name; prefix "vitek-" gives lib-backup/vitek-<timestamp>.war.
	 */
	private final String timestamp;

	/**
	 * Constructs a new AbstractWarUpdateStep instance.
	 * 
	 * Subclasses implementing the constructor of this class
	 * should assume the requirement of the environment variable V2C_APP_HOME
	 * to ensure a backup war location exists during the deployDouStep
	 * process.
	 */
	public AbstractWarUpdateStep() throws IOException {
		this(System.getenv("V2C_APP_HOME"));
	}

	AbstractWarUpdateStep(final String v2cAppHome) throws IOException {
		this.v2cAppHome = v2cAppHome;
		// The backup directory is created up front, so a missing or unwritable home fails
		// construction rather than the update. A null home makes Paths.get throw here.
		Files.createDirectories(Paths.get(v2cAppHome, LIB_BACKUP));
		DateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		this.timestamp = formatter.format(new Date());
	}

	@Override
	protected void performUpdate(final File kbuFile, final Map<String, Object> configProperties,
			final Map<String, Object> stepResults) throws DataOnlyUpdateStepException {
		// Back up the installed war, then overwrite it with the war from the update file
		try {
			Path oldWarFilePath = getWarFilePath();
			backupWarFile(oldWarFilePath);
			File warFile = extractWarFile(kbuFile);
			replaceOldWarFile(oldWarFilePath, warFile);
		} catch (Exception e) {
			logger.severe("Encountered error during execution of step: " + AbstractWarUpdateStep.class.getName());
			throw new DataOnlyUpdateStepException(e);
		}
	}

	private void replaceOldWarFile(Path oldWarFilePath, File warFile)
			throws DataOnlyUpdateStepException, IOException {
		try (InputStream in = new FileInputStream(warFile)) {
			Files.copy(in, oldWarFilePath, StandardCopyOption.REPLACE_EXISTING);
		} catch (Exception ex) {
			logger.severe("Failed during write of war file. " + getWarFileName());
			// Restore runs before the wrap; if it throws, its exception propagates instead of this
			// one.
			restoreWarFile();
			throw new DataOnlyUpdateStepException(ex);
		}
	}

	private void restoreWarFile() throws DataOnlyUpdateStepException, IOException {
		File backupWarFile = getBackupWarFile();
		logger.warning("attempting to restore from file: " + backupWarFile.getAbsolutePath());
		try (InputStream in = new FileInputStream(backupWarFile)) {
			Files.copy(in, getWarFilePath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (Exception e) {
			logger.severe("Attempt to restore the war file from backup failed.  System may be in a corrupt state.");
			throw e;
		}
	}

	private void backupWarFile(Path oldWarFilePath) throws IOException {
		try {
			// Copied without REPLACE_EXISTING, so an existing file with the backup name, for
			// example from a second performUpdate call on the same instance, throws and stops the
			// step before anything is overwritten.
			Files.copy(oldWarFilePath, getBackupWarFilePath());
		} catch (Exception e) {
			logger.severe("Backup of original war file failed. Not attempting to proceed with war file replacement.");
			throw e;
		}
	}

	private File extractWarFile(File updateFile) throws IOException {
		try {
			return ZipUtil.extractFile(null, updateFile, getWarFileName());
		} catch (Exception e) {
			logger.severe("Could not extract vitek.war from update file. Not attempting to proceed with war file replacement.");
			throw e;
		}
	}

	protected abstract String getWarFileName();

	protected abstract String getBackupWarFilePrefix();

	private Path getWarFilePath() {
		// Built by joining the home with backslash separators, unlike the backup path, which uses
		// Paths.get components.
		return Paths.get(v2cAppHome + "\\lib\\" + getWarFileName());
	}

	protected File getInstalledWarFile() {
		return getWarFilePath().toFile();
	}

	protected File getBackupWarFile() {
		return getBackupWarFilePath().toFile();
	}

	private Path getBackupWarFilePath() {
		return Paths.get(v2cAppHome, LIB_BACKUP, getBackupWarFilePrefix() + timestamp + ".war");
	}
}

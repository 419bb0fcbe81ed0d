/*
 * Answers questions about an externalization location, either a CD drive or a plain directory, and
 * ejects discs. Each query first asks the MediaAgent singleton whether the location is a CD drive;
 * if so the agent answers, otherwise plain java.io.File checks are used. Agent failures become
 * FileException, except that a failure to make the agent in isReadableCDDrive and isLocalDrive
 * becomes IllegalStateException. The class keeps no state of its own, and isArchive and
 * mediaContains rely on isMediaPresent before looking for files.
 */
package com.melvetor.ren.offload.mediaaccess;

import com.melvetor.common.exception.PropertyNotFoundException;
import com.melvetor.ren.common.enums.externalization.ExternalizationTypeEnum;
import com.melvetor.ren.offload.utilities.ArchiveHelper;
import com.melvetor.ren.osutils.MediaAgent;
import com.melvetor.ren.osutils.MediaAgentException;

import java.io.File;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Access to the media that data is externalized to (backups, exports, audit reports, archives):
 * a CD drive, handled through the media agent, or a plain directory.
 */
public class MediaAccessor {

	/**
	 * Name of the marker file that tells which kind of data a medium holds, for each
	 * externalization type.
	 */
	public static final Map<ExternalizationTypeEnum, String> markerFileMap;

	static {
		// A LinkedHashMap keeps insertion order, so mediaContains checks the backup marker first,
		// then export, then audit history report. When a medium holds several markers, the first
		// found wins.
		Map<ExternalizationTypeEnum, String> map = new LinkedHashMap<ExternalizationTypeEnum, String>();
		map.put(ExternalizationTypeEnum.BACKUP, "BackupMarker.txt");
		map.put(ExternalizationTypeEnum.EXPORT, "ExportMarker.txt");
		map.put(ExternalizationTypeEnum.AUDIT_HISTORY_REPORT, "AuditHistoryReportMarker.txt");
		// Wrapped unmodifiable so that callers cannot alter the shared public map.
		markerFileMap = Collections.unmodifiableMap(map);
	}

	/**
	 * @param dir a drive or directory
	 * @return true when it is a CD drive the agent knows
	 */
	public boolean isReadableCDDrive(File dir) {
		try {
			return MediaAgent.instance().isCDROMDrive(dir);
		} catch (PropertyNotFoundException e) {
			// The checked PropertyNotFoundException is rethrown unchecked, so the many callers of
			// this check need not declare it.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * @param dir a drive or directory
	 * @return true when it is the writable CD drive
	 * @throws PropertyNotFoundException if the media agent cannot be made
	 */
	public boolean isWritableCDROMDrive(File dir) throws PropertyNotFoundException {
		return MediaAgent.instance().isWritableCDROMDrive(dir);
	}

	/**
	 * @param dir a drive or directory
	 * @return true when it is on a local hard drive (not a CD)
	 */
	public boolean isLocalDrive(File dir) {
		// A CD drive is never reported local, whatever the root check would answer.
		if (isReadableCDDrive(dir)) {
			return false;
		}
		// The absolute form gives a relative path parents to climb. The loop stops at the
		// file-system root, so C:\offload\backup gives C:\, and that root is what the agent is
		// asked about.
		File root = dir.getAbsoluteFile();
		while (root.getParentFile() != null) {
			root = root.getParentFile();
		}
		try {
			return MediaAgent.instance().isLocalHardDrive(root);
		} catch (PropertyNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * @param dir a CD drive or a directory
	 * @return true when a disc is in the drive, or the directory exists
	 * @throws FileException if the drive cannot be queried
	 */
	public boolean isMediaPresent(File dir) throws FileException {
		if (isReadableCDDrive(dir)) {
			try {
				return MediaAgent.instance().isMediaPresent(dir);
			} catch (MediaAgentException | PropertyNotFoundException e) {
				throw new FileException("Cannot query the drive " + dir, e);
			}
		}
		// For a location that is not a CD drive, presence means only that the directory exists; a
		// plain file or a missing path gives false.
		return dir.isDirectory();
	}

	/**
	 * @param dir a CD drive or a directory
	 * @return true when its contents cannot be listed
	 * @throws FileException if the drive cannot be queried
	 */
	public boolean isMediaDamaged(File dir) throws FileException {
		// An absent medium is never reported damaged. list() returns null on an I/O error or when
		// the path is not a directory, and canRead() catches a directory that exists but cannot be
		// read.
		return isMediaPresent(dir) && (dir.list() == null || !dir.canRead());
	}

	/**
	 * @param dir a CD drive or a directory
	 * @return true when it holds no file
	 * @throws MediaAgentException if the drive cannot be queried
	 * @throws FileException if the media agent cannot be made
	 */
	public boolean isMediaBlank(File dir) throws MediaAgentException, FileException {
		if (isReadableCDDrive(dir)) {
			try {
				return MediaAgent.instance().isMediaBlank(dir);
			} catch (PropertyNotFoundException e) {
				throw new FileException("Cannot query the drive " + dir, e);
			}
		}
		// A missing or unlistable directory gives null from list() and so counts as blank, the
		// same as an empty one.
		String[] contents = dir.list();
		return contents == null || contents.length == 0;
	}

	/**
	 * @param dir a CD drive or a directory
	 * @return true when it holds an archive
	 * @throws FileException if it cannot be read
	 */
	public boolean isArchive(File dir) throws FileException {
		// Presence is checked first so that a drive without a disc is not probed. The info file
		// must be a regular file at the root of dir.
		return isMediaPresent(dir) && new File(dir, ArchiveHelper.ARCHIVE_INFO_FILE).isFile();
	}

	/**
	 * @param dir a CD drive or a directory
	 * @return the externalization type whose marker file it holds, null when it holds none
	 * @throws FileException if it cannot be read
	 */
	public ExternalizationTypeEnum mediaContains(File dir) throws FileException {
		if (!isMediaPresent(dir)) {
			return null;
		}
		for (Map.Entry<ExternalizationTypeEnum, String> marker : markerFileMap.entrySet()) {
			if (new File(dir, marker.getValue()).isFile()) {
				return marker.getKey();
			}
		}
		return null;
	}

	/**
	 * @param dir a drive or directory
	 * @return the bytes free on it
	 * @throws PropertyNotFoundException if the media agent cannot be made
	 * @throws FileException if the space cannot be read
	 */
	public long getUsableSpace(File dir) throws PropertyNotFoundException, FileException {
		try {
			// The agent is asked for every location, CD drive or not, unlike the other queries
			// here.
			return MediaAgent.instance().getFreeDiskSpace(dir);
		} catch (MediaAgentException e) {
			throw new FileException("Cannot read the free space of " + dir, e);
		}
	}

	/**
	 * Ejects the disc of the writable CD drive.
	 * 
	 * @throws FileException if it cannot be ejected
	 */
	public void ejectWritableCDROM() throws FileException {
		try {
			MediaAgent.instance().ejectWritableCDROM();
		} catch (MediaAgentException | PropertyNotFoundException e) {
			throw new FileException("Cannot eject the CD", e);
		}
	}

	/**
	 * Ejects the disc when the location is a CD drive.
	 * 
	 * @param dir a CD drive or a directory
	 * @throws FileException if it cannot be ejected
	 */
	public void ejectIfCd(File dir) throws FileException {
		if (isReadableCDDrive(dir)) {
			ejectWritableCDROM();
		}
	}
}

/*
 * Answers drive and media questions from java.io.File alone: the file-system roots are the drives,
 * every root counts as a local hard drive, and every CD query answers no. Presence, blankness and
 * writability first check that the file exists and fail with NO_MEDIA otherwise. The space queries
 * walk up to the nearest existing part of the path, so a file not yet written still finds its
 * drive. All public methods lock the same instance, so calls from several threads run one at a
 * time.
 */
package com.melvetor.ren.osutils.impl;

import com.melvetor.ren.osutils.MediaAgentException;

import java.io.File;

/**
 * Media access through the file system of the machine. The roots of the file system are its
 * drives, all taken as local hard drives; this machine has no CD writer, so the CD operations find
 * none (a subclass such as the fake CD-RW of the test benches supplies one).
 */
public class DefaultMediaAgentImplStrategy {

	/** Code of the failure when a device is not there. */
	public static final String NO_MEDIA = "NO_MEDIA";
	/** Code of the failure when there is no writable CD drive. */
	public static final String NO_WRITABLE_CDROM = "NO_WRITABLE_CDROM";

	/**
	 * @return the roots of the file system
	 */
	public synchronized File[] getLogicalDrives() {
		return File.listRoots();
	}

	/**
	 * @param media a file
	 * @return true when the file is one of the roots of the file system
	 */
	public synchronized boolean isHardDrive(File media) {
		if (media == null) {
			return false;
		}
		File[] roots = File.listRoots();
		for (File root : roots) {
			// Only a path naming a root itself matches: on Windows C:\ does and C:\temp does not.
			// The media is made absolute first because the roots are absolute.
			if (root.equals(media.getAbsoluteFile())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @param media a file
	 * @return true when the file is a hard drive of this machine
	 */
	public synchronized boolean isLocalHardDrive(File media) {
		return isHardDrive(media);
	}

	public synchronized boolean isCDROMDrive(File media) {
		return false;
	}

	public synchronized boolean isWritableCDROMDrive(File media) {
		return false;
	}

	/**
	 * @return the writable CD drive, null when there is none
	 */
	public synchronized File getWritableCDROMDrive() {
		return null;
	}

	/**
	 * @param media a drive or a directory
	 * @return true when it exists
	 * @throws MediaAgentException never for a plain file system
	 */
	public synchronized boolean isMediaPresent(File media) throws MediaAgentException {
		return media != null && media.exists();
	}

	/**
	 * @param media a drive or a directory
	 * @return true when it exists and holds no file
	 * @throws MediaAgentException if the media is not there
	 */
	public synchronized boolean isMediaBlank(File media) throws MediaAgentException {
		checkPresent(media);
		String[] contents = media.list();
		// File.list gives null when the media is not a directory or cannot be read, so a present
		// plain file counts as blank.
		return contents == null || contents.length == 0;
	}

	/**
	 * @param media a drive or a directory
	 * @return true when files can be written on it
	 * @throws MediaAgentException if the media is not there
	 */
	public synchronized boolean isMediaWritable(File media) throws MediaAgentException {
		checkPresent(media);
		return media.canWrite();
	}

	/**
	 * @param media a drive, or any file on it
	 * @return the bytes free on the drive that holds the file
	 * @throws MediaAgentException if nothing of the path exists
	 */
	public synchronized long getFreeDiskSpace(File media) throws MediaAgentException {
		// Example: for D:\out\new\report.pdf where only D:\out exists, the usable space of the
		// partition holding D:\out is returned.
		return existingPart(media).getUsableSpace();
	}

	/**
	 * @param media a drive, or any file on it
	 * @return the size in bytes of the drive that holds the file
	 * @throws MediaAgentException if nothing of the path exists
	 */
	public synchronized long getTotalDiskSpace(File media) throws MediaAgentException {
		return existingPart(media).getTotalSpace();
	}

	/**
	 * Ejects the disc of the writable CD drive.
	 * 
	 * @return false, as there is no writable CD drive
	 * @throws MediaAgentException never here
	 */
	public synchronized boolean ejectWritableCDROM() throws MediaAgentException {
		return false;
	}

	/**
	 * Burns the files on the writable CD.
	 * 
	 * @param filesToBurn the files to burn
	 * @param ejectAfterBurn whether to eject the disc afterwards
	 * @return the burned files
	 * @throws MediaAgentException as there is no writable CD drive
	 */
	public synchronized File[] burnToWritableCDROM(File[] filesToBurn, boolean ejectAfterBurn) throws MediaAgentException {
		throw new MediaAgentException(NO_WRITABLE_CDROM);
	}

	private void checkPresent(File media) throws MediaAgentException {
		// Goes through isMediaPresent, so a subclass that overrides presence also changes what the
		// blank and writable checks accept.
		if (!isMediaPresent(media)) {
			throw new MediaAgentException(NO_MEDIA);
		}
	}

	/** The file itself, or its nearest existing parent. */
	private File existingPart(File media) throws MediaAgentException {
		// Made absolute so that the walk up through getParentFile can reach a root instead of
		// stopping at the first name of a relative path.
		File file = media == null ? null : media.getAbsoluteFile();
		while (file != null && !file.exists()) {
			file = file.getParentFile();
		}
		// Reached when the path is null or not even its root exists, such as a drive letter with
		// no drive behind it.
		if (file == null) {
			throw new MediaAgentException(NO_MEDIA);
		}
		return file;
	}
}

/*
 * Writes one zip entry to a target file, first moving any existing file into a "backup" subfolder
 * beside it and recording moved file to original file in the caller's map; a missing target only
 * logs a warning before extraction goes ahead.
 */
package com.melvetor.ren.bs.externalization.backup.impl;

import com.melvetor.common.exception.PropertyNotFoundException;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.bs.externalization.FileBSException;
import com.melvetor.ren.bs.externalization.util.ZipUtilities;
import com.melvetor.ren.osutils.MediaAgentException;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class BackupRestoreFileExtractor {

	private CommonLogger logger;
	public BackupRestoreFileExtractor(CommonLogger logger) {
		this.logger = logger;
	}
	
	public void extractFile(ZipEntry sourceEntry, File targetFile, ZipFile zip, Map movedFileMap) 
			throws IOException, FileBSException, PropertyNotFoundException, MediaAgentException {
		if (targetFile.exists()) {
			File originalFile = targetFile;
			File safetyDir = new File(originalFile.getParentFile(), "backup");
			safetyDir.mkdirs();
			File movedFile = new File(safetyDir, originalFile.getName());

			// A leftover copy from an earlier run is removed first, because renameTo can fail on
			// some platforms when the destination exists; the delete result is not checked.
			if (movedFile.exists()) {
				movedFile.delete();
			}

			// If the move fails, the IOException stops the method before extraction, so the
			// existing file stays in place.
			if (!originalFile.renameTo(movedFile)) {
				throw new IOException("Could not move " + originalFile.getAbsolutePath()
						+ " to " + movedFile.getAbsolutePath());
			}
			movedFileMap.put(movedFile, originalFile);
		} else {
			logger.warning("In Restore; file " + targetFile.getAbsolutePath()
					+ " should exist to be overritten, but it doesn't.  " 
					+ "Proceeding anyway.");
		}

		ZipUtilities.extractFromZipHandleEmptyDir(zip, sourceEntry, targetFile);

	}
}

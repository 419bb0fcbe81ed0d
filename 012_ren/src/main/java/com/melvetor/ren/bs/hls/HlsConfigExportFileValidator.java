package com.melvetor.ren.bs.hls;

import com.melvetor.common.exception.SystemException;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.ren.share.message.RenSystemMessageCode;

import java.io.File;

/**
 * Checks that an export file can be written
 */
public class HlsConfigExportFileValidator {

	private static final long MINIMUM_CAPACITY = 1000;
	/**
	 * Validates the the file system has enough space to write the file
	 * 
	 * @param file
	 * @throws SystemException
	 */
	public void validateFile(File file) throws SystemException {
		// Checks the usable space on the partition that holds the file. Less than 1000 bytes
		// rejects the export.
		if (file.getUsableSpace() < MINIMUM_CAPACITY) {
			throw new SystemException("There is not enough disk space to write the export file", new SystemMessage(
					RenSystemMessageCode.HLSCONFIG_EXPORT_NO_SPACE));
		}
	}
}

/*
 * Reads the archive information properties file at the root of an archive medium to get its media
 * id and format version. It also finds the zip of archived data and names the lab report of an
 * archived isolate. Both info getters reread and parse the file on every call through
 * getArchiveInfo, so nothing is cached. The only state is the archiveTested flag, which callers
 * set and read.
 */
package com.melvetor.ren.offload.utilities;

import com.melvetor.ren.common.value.externalization.sessionarchive.ArchivedIsolateVO;
import com.melvetor.ren.offload.mediaaccess.FileException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * What an archive medium holds besides its data: the archive information file (the identifier
 * of the medium and the version of the archive format) and, in the first format, the zip file of
 * the archived data.
 */
public class ArchiveHelper {

	/** File of the archive information, at the root of the medium. */
	public static final String ARCHIVE_INFO_FILE = "ArchiveInfo.properties";
	/** Key of the identifier of the medium. */
	public static final String MEDIA_ID_KEY = "mediaId";
	/** Key of the version of the archive format. */
	public static final String ARCHIVE_VERSION_KEY = "archiveVersion";
	/** Zip file of the archived data (first archive format). */
	public static final String ARCHIVED_DATA_ZIP_FILE = "ArchivedData.zip";

	/** Whether the archive being read has been checked. */
	private volatile boolean archiveTested;

	/**
	 * @param archiveDir the archive medium
	 * @return the identifier of the medium
	 * @throws FileException if the archive information cannot be read
	 */
	public String getMediaId(File archiveDir) throws FileException {
		return getArchiveInfo(archiveDir, MEDIA_ID_KEY);
	}

	/**
	 * @param archiveDir the archive medium
	 * @return the version of its archive format
	 * @throws FileException if the archive information cannot be read
	 */
	public String getArchiveVersion(File archiveDir) throws FileException {
		return getArchiveInfo(archiveDir, ARCHIVE_VERSION_KEY);
	}

	/**
	 * @param archiveDir the archive medium
	 * @return the zip file of its archived data
	 * @throws FileException if there is none
	 */
	public File getArchivedDataZipFile(File archiveDir) throws FileException {
		File zip = new File(archiveDir, ARCHIVED_DATA_ZIP_FILE);
		// isFile() is false both when the zip is missing and when the name is a directory, and
		// either case throws.
		if (!zip.isFile()) {
			throw new FileException("No archived data in " + archiveDir);
		}
		return zip;
	}

	/**
	 * @param isolate an archived isolate
	 * @return the name its lab reports are archived under: "LabReport_" and its QC reference, or
	 *         its lab id and isolate number
	 */
	public String getLabReportName(ArchivedIsolateVO isolate) {
		// An empty QC reference counts as none. For example, QC reference Q9 gives
		// LabReport_QC_Q9, while lab id L1 with isolate number 7 gives LabReport_L1_7.
		if (isolate.getQcRefId() != null && isolate.getQcRefId().length() > 0) {
			return "LabReport_QC_" + isolate.getQcRefId();
		}
		return "LabReport_" + isolate.getLabId() + "_" + isolate.getIsolateNumber();
	}

	/**
	 * The flag is volatile, so a value set on one thread is seen by others; this class only stores
	 * it.
	 */
	public boolean isArchiveTested() {
		return archiveTested;
	}

	public void setArchiveTested(boolean archiveTested) {
		this.archiveTested = archiveTested;
	}

	private String getArchiveInfo(File archiveDir, String key) throws FileException {
		File infoFile = new File(archiveDir, ARCHIVE_INFO_FILE);
		Properties info = new Properties();
		// try-with-resources closes the stream even when loading fails. A missing file raises
		// FileNotFoundException, an IOException, and so also ends as FileException.
		try (InputStream in = new FileInputStream(infoFile)) {
			info.load(in);
		} catch (IOException e) {
			throw new FileException("Cannot read " + infoFile, e);
		}
		String value = info.getProperty(key);
		// A missing key is an error rather than null, so callers of getMediaId and
		// getArchiveVersion never receive null.
		if (value == null) {
			throw new FileException("No " + key + " in " + infoFile);
		}
		// Surrounding spaces are dropped, so a mediaId value of A1 followed by spaces yields A1.
		return value.trim();
	}
}

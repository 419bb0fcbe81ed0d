/*
 * Opens and deletes files by name inside one directory: the JVM temporary directory, unless
 * setTempDirectory replaces it. Both methods resolve the name against whichever directory is set
 * at call time.
 */
package com.melvetor.ren.common.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Reads and removes the files other programs (e.g. the update installer) leave in the temporary
 * directory of the machine (java.io.tmpdir unless another is set).
 */
public class TempFileReader {

	private File tempDirectory = new File(System.getProperty("java.io.tmpdir"));

	/**
	 * @param tempDirectory the directory of the files
	 */
	public void setTempDirectory(File tempDirectory) {
		this.tempDirectory = tempDirectory;
	}

	/**
	 * @param fileName the name of a file of the temporary directory
	 * @return a reader of the file, null when there is no such file
	 */
	public BufferedReader retrieveTempExternalFile(String fileName) {
		File file = new File(tempDirectory, fileName);
		// A missing path and a directory both give null instead of an exception.
		if (!file.isFile()) {
			return null;
		}
		try {
			// The file is decoded as UTF-8, and the caller owns the returned reader and must close
			// it.
			return new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8));
		} catch (FileNotFoundException e) {
			return null;
		}
	}

	/**
	 * Deletes a file of the temporary directory.
	 * 
	 * @param fileName the name of the file
	 * @return true when it was deleted
	 */
	public boolean remove(String fileName) {
		// Returns false, without throwing, when the file is absent or cannot be deleted.
		return new File(tempDirectory, fileName).delete();
	}
}

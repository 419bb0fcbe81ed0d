/*
 * Detects an update through a tracking file read by the injected TempFileReader. setTempFileReader
 * must be called first, and the version getters hold values only after nduHappened has returned
 * true.
 */
package com.melvetor.ren.bs;

import com.melvetor.ren.common.util.TempFileReader;

import java.io.BufferedReader;
import java.io.IOException;

public class NduHelper {

	private static final String UPDATE = "UPDATE";
	private static final String NDU_COOKIE = "ndu.dat"; // tracking file marking that an ndu update happened
	
	private TempFileReader tempFileReader;
	private BufferedReader reader;
	private String oldVersion;
	private String newVersion;
	

	public boolean nduHappened(){
		// A null reader means that no tracking file exists.
		reader = tempFileReader.retrieveTempExternalFile(NDU_COOKIE);
		if (null == reader){
			return false;
		}
		try {
			// The first line must be exactly UPDATE; at end of file readLine returns null and the
			// check fails. Missing version lines leave the versions null.
			if (UPDATE.equals(reader.readLine())){
				oldVersion = reader.readLine();
				newVersion = reader.readLine();
				return true;
			}
		} catch (IOException e) {
			// unreadable tracking file: treat as no update
		}
		return false;
	}
	
	public String getOldVersion() {
		return oldVersion;
	}

	public String getNewVersion() {
		return newVersion;
	}

	public void removeTrackingFile(){
		tempFileReader.remove(NDU_COOKIE);
	}

	public void setTempFileReader(TempFileReader tempFileReader) {
		this.tempFileReader = tempFileReader;
	}
}

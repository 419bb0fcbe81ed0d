package com.melvetor.ren.rest;

import com.melvetor.common.util.versioning.VersioningVerificationException;
import com.melvetor.common.util.versioning.VersioningVerifier;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Verifies the installed software against a version checksum file.
 */
public class SoftwareVersionVerifier {
	private static final Logger logger = Logger.getLogger(SoftwareVersionVerifier.class.getName());
	
	/**
	 * Property name : Set to true if you want to bypass the version verification
	 */
	public static final String IS_OPTIONAL_PROP = "REN.VersionVerification.isOptional";

	/**
	 * Property name : Path of the version checksum file
	 */
	public static final String VERSION_CHECKSUM_FILE_PATH = "REN.VersionVerification.versionFile";
	
	/*
	 * Default constructor.
	 */
	private SoftwareVersionVerifier() {
		// Nothing to do here
	}

	/**
	 * Verifies the software details.
	 * 
	 * @throws VersioningVerificationException If the software is invalid.
	 */
	public static synchronized void verify() throws VersioningVerificationException {
		
		// Only VersioningVerificationException is caught. Other exceptions from the verifier
		// propagate whatever the optional flag says.
		try {
			final String versionChecksumFile = System.getProperty(VERSION_CHECKSUM_FILE_PATH);
			
			// A missing property is raised as VersioningVerificationException, so the optional
			// check below also tolerates an unset path.
			if (versionChecksumFile == null) {
				throw new VersioningVerificationException(
						"Property " + VERSION_CHECKSUM_FILE_PATH + " must be defined as a System property");
			}
			final VersioningVerifier verifier = new VersioningVerifier(versionChecksumFile);
			verifier.verify();
			logger.info("Verification successful");
		} catch(VersioningVerificationException e) {
			// Boolean.getBoolean is true only when the system property equals "true", ignoring
			// case. Absent or any other value makes verification mandatory.
			if(!Boolean.getBoolean(IS_OPTIONAL_PROP)) {
				logger.log(Level.WARNING, "Caught exception in software version verification", e);
				throw e;		
			} else {
				logger.log(Level.INFO, "Version Verification failed, but is optional for development");
			}
		} 
		

	}
}

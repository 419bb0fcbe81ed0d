package com.melvetor.ren.ds.externalization.backup;

import com.melvetor.ren.common.exceptions.RenDSInternalException;
import com.melvetor.ren.common.value.config.VersionInfo;
import com.melvetor.ren.ds.externalization.ExternalizationDS;
import com.melvetor.ren.ds.externalization.FileDSException;
import com.melvetor.ren.ds.externalization.ProcessDSException;

import java.io.File;

/**
 * getCandidateVersion and getVersion return null, not an empty array, when no version can be read,
 * so callers must check for null. checkVersionIn accepts a medium only when its persisto data
 * versions match the current ones. restore takes a File, while the version methods take a medium
 * path as a String. Members without the public keyword are still public, being interface methods.
 */
public interface RestoreDS extends ExternalizationDS {

	/**
	 * Returns an array of VersionInfo objects from different sources, depending on the input parameter.<br>
	 * The parameter should be the path to a medium device containing persisto data to restore.
	 * If parameter is neither null nor empty nor initialized, the system versions are retrieved from the application configuration file "restore.xml".
	 * 
	 * @param candidateMedium
	 *            If given, candidate versions are retrieved from the installers (like VersionCheckInstaller) on the given medium.
	 * @return an array of VersionInfo objects, or null if no version could be retrieved.
	 * @throws FileDSException 
	 * @throws RestoreDSException 
	 */
	VersionInfo[] getCandidateVersion(String candidateMedium) throws FileDSException, RestoreDSException;

	/**
	 * Checks if backup given by medium can be restored by the application. We expect persisto data version to be same
	 * as current. Each version will be checked.<br>
	 * Note : information on data version is find in .properties files ('#' is treated like a comment).
	 * 
	 * @param medium
	 *            Persisto backup medium path (removable medium letter, network path, etc).
	 * @return True if persisto data versions can be restored, false otherwise.
	 * @throws RestoreDSException 
	 * @throws RenDSInternalException 
	 * @throws FileDSException 
	 */
	boolean checkVersionIn(String medium) throws RestoreDSException, FileDSException, RenDSInternalException;

	/**
	 * Returns an array of VersionInfo objects. The version are currently in use by the system.
	 * 
	 * @return An array of VersionInfo objects, or null if no version could be retrieved.
	 * @throws FileDSException 
	 * @throws RenDSInternalException 
	 */
	VersionInfo[] getVersion() throws FileDSException, RenDSInternalException;

	/**
	 * Start the restore process.
	 * @param sourceRestore location of the files to restore
	 * @param title the title of the restore
	 * @throws RenDSInternalException 
	 * @throws RestoreDSException 
	 * @throws ProcessDSException 
	 * @throws FileDSException 
	 */
	public void restore(File sourceRestore, String title) throws RestoreDSException, FileDSException, ProcessDSException, RenDSInternalException ;

}

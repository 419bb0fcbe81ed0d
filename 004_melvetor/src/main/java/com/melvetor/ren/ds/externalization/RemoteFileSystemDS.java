package com.melvetor.ren.ds.externalization;

import com.melvetor.ren.common.value.archive.FileData;

import java.io.IOException;
import java.util.List;

/**
 * Paths go in as strings and results come back as FileData, not File. getFiles gives an empty
 * list, never null, when nothing is found. getParentDirectory may return null when there is no
 * parent. getRoots and getDefaultDirectory declare no IOException, unlike the others, so they
 * cannot report a failed lookup through a checked exception.
 */
public interface RemoteFileSystemDS {

	/**
	 * Gets available roots.
	 * @return a list of available roots.
	 */
	public List<FileData> getRoots();

	/**
	 * Gets files in the given directory.
	 * @param pathToDirectory path to directory.
	 * @param withHiddenFiles enable/disable display of hidden files.
	 * @return files that were found in the given directory, empty list is returned if no file was found.
	 * @throws IOException io exception
	 */
	public List<FileData> getFiles( String pathToDirectory, boolean withHiddenFiles) throws IOException;

	/**
	 * Gets a file.
	 * @param pathToFile path to file.
	 * @return file which was found at the given path.
	 * @throws IOException io exception
	 */
	public FileData getFile( String pathToFile) throws IOException;

	/**
	 * Creates a new directory.
	 * @param pathToDirectory path to directory that will be created.
	 * @return new directory which was created.
	 * @throws IOException io exception
	 */
	public FileData createNewFolder( String pathToDirectory) throws IOException;

	/**
	 * Gets default directory that should be selected when a file chooser opens.
	 * @return default directory.
	 */
	public FileData getDefaultDirectory();

	/**
	 * Gets user's home directory.
	 * @return user's home directory.
	 * @throws IOException io exception
	 */
	public FileData getHomeDirectory()throws IOException;

	/**
	 * Gets parent directory of the given directory.
	 * @param pathToDirectory path to directory.
	 * @return parent directory of the given directory. Returns null if no parent directory can be found.
	 * @throws IOException io exception
	 */
	public FileData getParentDirectory( String pathToDirectory) throws IOException;

	/**
	 * Renames a file or directory.
	 * @param pathToFile path to file that shall be renamed.
	 * @param newName new name.
	 * @return the given file with its new name.
	 * @throws IOException io exception
	 */
	public FileData rename( String pathToFile, String newName) throws IOException;

	/**
	 * Converts a path that contains a mapped network drive into a path that contain a server name.
	 * Example: "M:\Label" becomes "\\Server_Name\Label"
	 * @param pathToFile path to the file specified with a mapped network drive.
	 * @return equivalent path to the given path, where mapped network drive is replaced by server name.<br>
	 * Example: "\\Server_Name\Label"
	 * @throws IOException io exception
	 */
	public String convertMapDrivePathToUncPath( String pathToFile) throws IOException;
}

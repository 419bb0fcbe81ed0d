/*
 * Swaps a UIManager setting in and out: disable saves the current FileChooser.useShellFolder value
 * and sets it to false, and enable puts the saved value back. The flag makes repeated calls of
 * either one a no-op, and the class lock keeps the two from interleaving.
 */
package com.melvetor.ren.client.views;

import javax.swing.UIManager;

/**
 * Helps the client's file choosers. On Windows a file chooser shows zip archives as folders
 * (through the shell folders), which makes browsing an update medium slow and lets the user
 * "enter" a .kbu package; while zip file loading is disabled the file choosers created use the
 * plain file system view, where an archive is a file.
 */
public final class RenFileChooserHelper {

	/** The Swing setting that makes file choosers use the Windows shell folders. */
	private static final String USE_SHELL_FOLDER = "FileChooser.useShellFolder";

	/** The setting found when zip loading was disabled, given back when it is enabled again. */
	private static Object savedUseShellFolder;

	/**
	 * Without this flag, a second disable would save FALSE and the original value would be lost.
	 */
	private static boolean zipLoadingDisabled;

	private RenFileChooserHelper() {
	}

	/**
	 * File choosers created from now on show zip files as plain files.
	 */
	public static synchronized void disableWindowsZipFileLoading() {
		if (!zipLoadingDisabled) {
			savedUseShellFolder = UIManager.get(USE_SHELL_FOLDER);
			UIManager.put(USE_SHELL_FOLDER, Boolean.FALSE);
			zipLoadingDisabled = true;
		}
	}

	/**
	 * Gives file choosers back their usual (shell folder) view.
	 */
	public static synchronized void enableWindowsZipFileLoading() {
		if (zipLoadingDisabled) {
			// If no setting was found before, the saved value is null, and putting null back
			// removes the setting.
			UIManager.put(USE_SHELL_FOLDER, savedUseShellFolder);
			savedUseShellFolder = null;
			zipLoadingDisabled = false;
		}
	}
}

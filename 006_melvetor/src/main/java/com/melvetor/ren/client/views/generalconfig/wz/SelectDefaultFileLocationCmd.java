/*
 * Opens a modal folder-only chooser parented to the field's window. Only when the user approves a
 * selection is the field text replaced with the chosen folder's absolute path; cancelling leaves
 * the field as it was.
 */
package com.melvetor.ren.client.views.generalconfig.wz;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Lets the user pick a folder and writes its path into the location field (a backup or PDF lab
 * report location). The chooser opens on the folder the field names.
 */
public class SelectDefaultFileLocationCmd {

	private final JTextField locationField;

	/**
	 * @param locationField the field holding the location
	 */
	public SelectDefaultFileLocationCmd(JTextField locationField) {
		this.locationField = locationField;
	}

	public void execute() {
		JFileChooser chooser = new JFileChooser();
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		chooser.setMultiSelectionEnabled(false);
		String current = locationField.getText();
		// The chooser starts in the typed folder only when the trimmed text names an existing
		// directory; blank or stale text leaves the chooser's default starting folder.
		if (current != null && current.trim().length() > 0) {
			File folder = new File(current.trim());
			if (folder.isDirectory()) {
				chooser.setCurrentDirectory(folder);
			}
		}
		// getWindowAncestor gives null when the field is in no window, and the dialog is then
		// shown without a parent.
		if (chooser.showOpenDialog(SwingUtilities.getWindowAncestor(locationField)) == JFileChooser.APPROVE_OPTION
				&& chooser.getSelectedFile() != null) {
			locationField.setText(chooser.getSelectedFile().getAbsolutePath());
		}
	}
}

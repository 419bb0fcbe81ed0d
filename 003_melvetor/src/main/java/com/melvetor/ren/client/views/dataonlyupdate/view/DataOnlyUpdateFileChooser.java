/*
 * A JFileChooser limited to picking one file, with a translated filter for the kbu extension as
 * its only and selected filter.
 */
package com.melvetor.ren.client.views.dataonlyupdate.view;

import com.melvetor.common.i18n.translator.TranslatorFactory;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * The file chooser of the data-only update: picks one update package (a .kbu file).
 */
public class DataOnlyUpdateFileChooser extends JFileChooser {

	private static final long serialVersionUID = 1L;

	/** Extension of the data-only update packages. */
	public static final String UPDATE_FILE_EXTENSION = "kbu";

	public DataOnlyUpdateFileChooser() {
		setFileSelectionMode(FILES_ONLY);
		setMultiSelectionEnabled(false);
		String description = TranslatorFactory.getInstance().getTranslator().getText(this, "fileFilterDescription");
		FileNameExtensionFilter filter = new FileNameExtensionFilter(description, UPDATE_FILE_EXTENSION);
		addChoosableFileFilter(filter);
		// With the accept-all filter removed, the user cannot switch the filter away, so only .kbu
		// files and folders are listed.
		setAcceptAllFileFilterUsed(false);
		setFileFilter(filter);
	}
}

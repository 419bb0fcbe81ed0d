/*
 * Read-only view of a selected update package for the working zone: its file and release, one flag
 * per kind of content the package changes, and a listener list so the zone can redraw when these
 * data change.
 */
package com.melvetor.ren.client.views.dataonlyupdate.wz;

import com.melvetor.common.ui.DataChangeListener;

import java.io.File;

/**
 * The model of the data-only update working zone: what the update package selected holds.
 */
public interface DataOnlyUpdateWKZoneModelIF {

	/**
	 * @return the update package (knowledge base data file)
	 */
	File getKnowledgeBaseDataFile();

	/**
	 * @return the release of the update
	 */
	String getRelease();

	boolean hasIDChanges();

	boolean hasASTChanges();

	boolean hasBreakpointChanges();

	boolean hasAESChanges();

	boolean hasAESLibChanges();

	boolean hasBioARTChanges();

	boolean hasHL7Changes();

	boolean hasTranslationChanges();

	boolean hasSoftwarePatch();

	/**
	 * @param l a listener told when the model's data change
	 */
	void addDataChangeListener(DataChangeListener l);

	/**
	 * @param l a listener added before
	 */
	void removeDataChangeListener(DataChangeListener l);
}

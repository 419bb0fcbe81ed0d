package com.melvetor.ren.reporting.presenters;

import java.awt.Font;

/**
 * Cell to display preliminary results, as a preliminary results label and an icon afterwards.
 */
public class PreliminaryResultsIconCell extends LabeledIconCell {
	/**
	 * Construct a cell with preliminary results displayed in a given font
	 * 
	 * @param labelText Text to display before icon
	 * @param font Font
	 */
	public PreliminaryResultsIconCell(String labelText, Font font) {
		// Adds nothing to LabeledIconCell, so LabeledIconPresenter.isPresenterOf accepts it.
		super(labelText, font);
	}
}

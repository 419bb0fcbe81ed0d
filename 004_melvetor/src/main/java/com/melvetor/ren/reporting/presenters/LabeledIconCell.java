package com.melvetor.ren.reporting.presenters;

import java.awt.Font;
import java.io.Serializable;

/**
 * Used as a common parent for things needing or wanting to describe text and icons to be handled by a
 * {@link LabeledIconPresenter}
 */


public abstract class LabeledIconCell implements Serializable {
	private String labelText;
	private Font font;

	/**
	 * Construct a cell entry to display a label and display it in a font
	 * 
	 * @param labelText
	 * @param font
	 */
	public LabeledIconCell(String labelText, Font font) {
		this.labelText = labelText;
		this.font = font;
	}

	/**
	 * Get the label text to display
	 */
	public String getLabelText() {
		return this.labelText;
	}

	/**
	 * Text shown in front of the icon.
	 * 
	 * @return Appropriately formatted text string
	 */
	public String displayText() {
		// The " - " separator sits between the label and the icon drawn after it. A null label
		// renders as "null - ".
		return this.labelText + " - ";
	}

	/**
	 * The expected font to use to render text
	 * 
	 * @return Font to use
	 */
	public Font getFont() {
		return this.font;
	}

}

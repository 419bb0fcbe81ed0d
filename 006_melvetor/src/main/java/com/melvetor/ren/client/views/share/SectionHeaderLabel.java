/*
 * Styles a JLabel once, in its constructor: a bold form of its current font, the shared section
 * color for the text, and a one-pixel bottom line in that color set two pixels below the text by
 * an inner empty border.
 */
package com.melvetor.ren.client.views.share;

import fr.melvetor.guitar.bmxtoolkit.BmxDisplayConst;

import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

/**
 * The title of a section of a screen: bold text over a line in the screens' blue.
 */
public class SectionHeaderLabel extends JLabel {

	private static final long serialVersionUID = 1L;

	/** The blue of the client's borders and titles. */
	private static final Color SECTION_COLOR = BmxDisplayConst.getColor(13);

	public SectionHeaderLabel() {
		// Only the style changes; size and family stay those of the label's own font.
		setFont(getFont().deriveFont(Font.BOLD));
		setForeground(SECTION_COLOR);
		setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createMatteBorder(0, 0, 1, 0, SECTION_COLOR),
				BorderFactory.createEmptyBorder(0, 0, 2, 0)));
	}
}

package com.melvetor.ren.reporting.presenters;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

/**
 * A cell presenter that displays a text followed by an icon. Expects its values as {@link LabeledIconCell}s.
 */
public class LabeledIconPresenter extends SerializablePresenter {
	/**
	 * Serial version UID
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Construct an Labeled Icon Presenter with appropriate icon
	 * 
	 * @param iconImage Image to use as the icon
	 */
	public LabeledIconPresenter(BufferedImage iconImage) {
		this.iconImage = iconImage;
	}

	/**
	 * Preferred size is based on the size of the contained {@link LabeledIconCell}, generally.
	 */
	public Dimension getPreferredSize(Object o) {
		final int iconWidth = this.iconImage.getWidth(null);
		final int iconHeight = this.iconImage.getHeight(null);

		// Borrows the icon's graphics context only to get font metrics. Nothing is drawn into the
		// icon.
		Graphics g2d = this.iconImage.getGraphics();
		LabeledIconCell cell = (LabeledIconCell) o;
		FontMetrics metrics = g2d.getFontMetrics(cell.getFont());
		int fontHeight = metrics.getHeight();
		int strWidth = metrics.stringWidth(cell.displayText());

		// No padding is added. For example, a 16x16 icon, text 40 wide and font height 12 give
		// 56x16.
		return new Dimension(iconWidth + strWidth, Math.max(iconHeight, fontHeight));
	}

	/**
	 * Predicate, used to answer is 'this' a Presenter of given 'clazz'.
	 */
	public boolean isPresenterOf(Class clazz) {
		return LabeledIconCell.class.isAssignableFrom(clazz);
	}

	/**
	 * Paint a labeled icon onto a graphics context from LabeledIconCell o
	 */
	public void paint(Graphics g, Object o, int x, int y, int w, int h) {
		// Throws ClassCastException unless o is a LabeledIconCell or a subclass of it.
		LabeledIconCell cell = (LabeledIconCell) o;
		Rectangle oldClip = g.getClipBounds();
		g.setClip(x, y, w, h);// clipped to cell

		Font oldFont = g.getFont();
		g.setFont(cell.getFont());
		FontMetrics metrics = g.getFontMetrics();
		int fontAscent = metrics.getAscent(); // ascent, so string starts at correct position in row
		int stringWidth = metrics.stringWidth(cell.displayText());

		// nicely center text in vertical
		int txtY = y + fontAscent + (h - fontAscent) / 2;

		// Paint text, then icon given text width
		g.drawString(cell.displayText(), x + 1, txtY);

		// Centres the icon vertically. For example, h=20 with a 16-pixel icon gives y+2. An icon
		// taller than h gets a negative offset and is cut by the clip.
		int imageY = y + (h - this.iconImage.getHeight(null)) / 2;
		g.drawImage(this.iconImage, x + 1 + stringWidth, imageY, null);

		// Restores the caller's clip and font so later cells draw unconfined.
		g.setClip(oldClip);
		g.setFont(oldFont);
	}
}

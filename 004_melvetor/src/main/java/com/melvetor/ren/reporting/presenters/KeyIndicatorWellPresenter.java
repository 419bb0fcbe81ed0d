package com.melvetor.ren.reporting.presenters;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

/**
 * Displays the biochemical mnemonic of a key indicator well cell followed by the key indicator well icon
 */
public class KeyIndicatorWellPresenter extends SerializablePresenter {
	/**
	 * Serial version UID
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Construct Key Indicator Well Presenter with appropriate icon
	 * 
	 * @param keyIndicatorWellIcon
	 */
	public KeyIndicatorWellPresenter(Image keyIndicatorWellIcon) {
		this.iconImage = keyIndicatorWellIcon;
	}

	/**
	 * Preferred size is a fixed 90 by 10 pixels
	 */
	public Dimension getPreferredSize(Object o) {
		return new Dimension(90, 10);
	}

	/**
	 * Predicate, used to answer is this a Presenter of the given class
	 */
	public boolean isPresenterOf(Class clazz) {
		return KeyIndicatorWellCell.class.isAssignableFrom(clazz);
	}

	/**
	 * Paint a Key Indicator Well cell onto graphics context
	 */
	public void paint(Graphics g, Object o, int x, int y, int w, int h) {
		// Throws ClassCastException unless o is a KeyIndicatorWellCell. isPresenterOf answers true
		// only for that class and its subclasses.
		KeyIndicatorWellCell keyIndicatorCell = (KeyIndicatorWellCell) o;
		Rectangle oldClip = g.getClipBounds();
		g.setClip(x, y, w, h);// clipped to cell

		FontMetrics metrics = g.getFontMetrics();
		int stringWidth = metrics.stringWidth(keyIndicatorCell.displayText());

		// Baseline offset 9 suits the fixed 10-pixel height from getPreferredSize. The font's
		// actual height is never measured.
		g.drawString(keyIndicatorCell.displayText(), x + 1, y + 9);
		// The icon starts one pixel past the end of the text, measured with the same display text,
		// so the two never overlap.
		g.drawImage(this.getKeyIndicatorWellIcon(), x + 1 + stringWidth, y + 2, null);

		// Restores the caller's clip so later drawing is not confined to this cell.
		g.setClip(oldClip);

	}

	public void setKeyIndicatorWellIcon(Image keyIndicatorWellIcon) {
		this.iconImage = keyIndicatorWellIcon;
	}

	public Image getKeyIndicatorWellIcon() {
		return this.iconImage;
	}
}

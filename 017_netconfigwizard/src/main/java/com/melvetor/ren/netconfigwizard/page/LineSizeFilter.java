/*
 * A document filter whose insert and replace both go through validate(), which here checks the
 * current length plus the new text against maxChars. replace removes the old range first, then
 * hands the new text to insertString, so a subclass's validate() covers both paths.
 */
package com.melvetor.ren.netconfigwizard.page;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * Keeps a text field's document at most maxChars long. An insert, or the new text of a replace,
 * that would make it longer is dropped. Subclasses add their own checks in validate().
 */
public class LineSizeFilter extends DocumentFilter {

	private final int maxChars;

	public LineSizeFilter(int maxChars) {
		this.maxChars = maxChars;
	}

	/**
	 * True if str may be inserted at offs in the document as it is now.
	 */
	public boolean validate(
			@SuppressWarnings("exports") DocumentFilter.FilterBypass fb,
			int offs,
			String str) throws BadLocationException {
		// Counts only lengths and ignores offs: with maxChars 5 and "abc" in the document, "de"
		// gives 5 and is inserted, while "def" gives 6 and is dropped without notice.
		return fb.getDocument().getLength() + str.length() <= maxChars;
	}

	@Override
	public void insertString(FilterBypass fb, int offs, String str, AttributeSet attr) throws BadLocationException {
		if (str != null && validate(fb, offs, str)) {
			super.insertString(fb, offs, str, attr);
		}
	}

	@Override
	public void replace(FilterBypass fb, int offs, int length, String str, AttributeSet attrs) throws BadLocationException {
		// The replaced range goes first, so validate() sees the text the new part is put into.
		if (length > 0) {
			super.remove(fb, offs, length);
		}
		if (str != null && !str.isEmpty()) {
			insertString(fb, offs, str, attrs);
		}
	}
}

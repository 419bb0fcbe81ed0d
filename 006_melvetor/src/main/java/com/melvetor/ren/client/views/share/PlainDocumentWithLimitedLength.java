/*
 * Caps a PlainDocument by cutting every insert down to the room left, so typing and pasting both
 * stop at maxLength. Removals are not affected.
 */
package com.melvetor.ren.client.views.share;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A text document that holds at most a given number of characters: an insert that would make it
 * longer keeps only the characters that fit.
 */
public class PlainDocumentWithLimitedLength extends PlainDocument {

	private static final long serialVersionUID = 1L;

	private final int maxLength;

	/**
	 * @param maxLength the most characters the document holds
	 */
	public PlainDocumentWithLimitedLength(int maxLength) {
		this.maxLength = maxLength;
	}

	@Override
	public void insertString(int offset, String text, AttributeSet attributes) throws BadLocationException {
		if (text == null) {
			return;
		}
		// With maxLength 10 and 8 characters held, room is 2, so inserting "abcde" keeps "ab".
		int room = maxLength - getLength();
		// At or past the limit nothing is inserted, not even part of the text.
		if (room <= 0) {
			return;
		}
		super.insertString(offset, text.length() > room ? text.substring(0, room) : text, attributes);
	}
}

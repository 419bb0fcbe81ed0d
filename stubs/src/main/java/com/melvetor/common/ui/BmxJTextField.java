// Stand-in for the maker's common library (com.melvetor.common): a text field that can limit its length and refuse some characters.
package com.melvetor.common.ui;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class BmxJTextField extends JTextField {

    private static final long serialVersionUID = 1L;

    public BmxJTextField() {
        this(0, "");
    }

    public BmxJTextField(int maxLength) {
        this(maxLength, "");
    }

    /**
     * @param maxLength most characters the field takes (0: no limit)
     * @param forbiddenCharacters characters the field refuses
     */
    public BmxJTextField(final int maxLength, final String forbiddenCharacters) {
        setDocument(new PlainDocument() {
            private static final long serialVersionUID = 1L;

            @Override
            public void insertString(int offset, String text, AttributeSet a) throws BadLocationException {
                if (text == null) {
                    return;
                }
                StringBuilder b = new StringBuilder();
                for (char c : text.toCharArray()) {
                    if (forbiddenCharacters == null || forbiddenCharacters.indexOf(c) < 0) {
                        b.append(c);
                    }
                }
                String allowed = b.toString();
                if (maxLength > 0 && getLength() + allowed.length() > maxLength) {
                    allowed = allowed.substring(0, Math.max(0, maxLength - getLength()));
                }
                super.insertString(offset, allowed, a);
            }
        });
    }
}

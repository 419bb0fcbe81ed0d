/*
 * Limits a text field to a name made only of word characters, hyphens and underscores, on top of
 * the parent filter's length limit.
 */
package com.melvetor.ren.netconfigwizard.page;

import com.melvetor.ren.netconfigwizard.i18n.Resourcable;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.DocumentFilter;

public class UrlSafeFilter extends LineSizeFilter implements Resourcable {

	public UrlSafeFilter(int maxChars) {
		super(maxChars);
	}

	@Override
	public boolean validate(
			@SuppressWarnings("exports") DocumentFilter.FilterBypass fb,
			int offs,
			String str) throws BadLocationException {
		boolean ok = super.validate(fb, offs, str);

		if (ok) {
			Document document = fb.getDocument();
			StringBuilder stringBldr = new StringBuilder(document.getText(0, document.getLength()));
			String trialDocText = stringBldr.insert(offs, str).toString();

			// Checks the whole text as it would be after the insert, so inserting "a b" fails on
			// the space.
			ok = trialDocText.matches("^(\\w|-|_)+$");

			if (!ok) {
				errorMessage("validation.customNameChars");
			}
		}

		return ok;
	}
}

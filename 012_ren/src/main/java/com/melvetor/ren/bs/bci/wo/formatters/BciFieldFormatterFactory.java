/*
 * Picks the formatter that converts one field's values to and from strings.
 */
package com.melvetor.ren.bs.bci.wo.formatters;

import com.melvetor.ren.domain.bci.BciField;

public interface BciFieldFormatterFactory {
	
	public BciFieldFormatter getFormatter(BciField bciField);
}

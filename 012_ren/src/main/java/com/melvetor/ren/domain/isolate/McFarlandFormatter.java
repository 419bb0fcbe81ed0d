/*
 * Turns an optional McFarland reading into its display text; null becomes "", anything else is
 * rounded to two decimals.
 */
package com.melvetor.ren.domain.isolate;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Formats McFarland values the one way they are shown, audited and sent: two decimals with a dot
 * (0.5 gives "0.50"); no value gives "".
 */
public class McFarlandFormatter implements Serializable {

	private static final long serialVersionUID = 1L;

	public String format(Float mcFarland) {
		if (mcFarland == null) {
			return "";
		}
		// US symbols keep the dot separator under any default locale; DecimalFormat rounds
		// half-even, so 0.125 becomes "0.12".
		return new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(mcFarland.doubleValue());
	}
}

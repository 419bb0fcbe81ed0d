/*
 * Formats MIC values for display and converts entered MICs to US decimal notation. formatMIC first
 * asks an EmptyMICChecker whether the MIC counts as empty for the drug status, and returns a blank
 * string if so. Otherwise the float is printed in the default locale with up to two fraction
 * digits.
 */
package com.melvetor.ren.common.valueadapter.drug;

import com.melvetor.ren.common.enums.isolate.DrugStatusEnum;

import java.math.RoundingMode;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;
import java.util.logging.Logger;

import org.apache.commons.lang.StringUtils;

/**
 * Formats the MIC values for display.  An empty MIC is blank on display.
 */
public class MICFormatter implements MICFormatterIF {
	private static final Logger logger = Logger.getLogger(MICFormatter.class.getName());

	private EmptyMICCheckerIF micChecker = new EmptyMICChecker();
	private static final int MAX_MIC_FRACTION_DIGITS = 2;
	
	public MICFormatter() {
	}

	@Override
	public String formatMIC(DrugStatusEnum drugStatus, float mic) {
		String displayValue = "";
		boolean isEmpty = micChecker.isEmptyMIC(drugStatus, mic);
		if (!isEmpty) {
			displayValue = formatMIC(mic);
		}
		return displayValue;
	}
	
	public String formatMIC(float mic) {
        NumberFormat formatter = NumberFormat.getInstance();
        formatter.setMaximumFractionDigits(MAX_MIC_FRACTION_DIGITS);
        // DOWN truncates instead of rounding, so in a US locale 0.125 shows as 0.12 and 0.999 as
        // 0.99.
        formatter.setRoundingMode(RoundingMode.DOWN);
 		return formatter.format(mic);
	}	

	public String convertToDecimalMIC(String mic) {
		String retval = mic;
		if (!StringUtils.isEmpty(mic)) {
			NumberFormat localizedInstance = NumberFormat.getInstance();
			localizedInstance.setMaximumFractionDigits(MAX_MIC_FRACTION_DIGITS);
			try {
				// Parsed with the default locale, so under a comma-decimal locale "0,5" becomes
				// 0.5, which the US formatter then writes as "0.5".
				Number parsedNumber = localizedInstance.parse(mic);
				NumberFormat americaInstance = NumberFormat.getInstance(Locale.US);
				americaInstance.setMaximumFractionDigits(MAX_MIC_FRACTION_DIGITS);
				retval = americaInstance.format(parsedNumber.doubleValue());
			} catch (ParseException e) {
				logger.warning("Attempted to convert an invalid MIC to a number: " +mic + "  .");
			}
		}
		return retval;
	}
	
}

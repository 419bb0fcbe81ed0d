/*
 * Decides whether a drug result has no MIC to show. A terminated or abandoned status always wins
 * over the value. The text form trims and parses the string, then reuses the float check.
 */
package com.melvetor.ren.common.valueadapter.drug;

import com.melvetor.ren.common.enums.isolate.DrugStatusEnum;
import java.text.NumberFormat;
import java.text.ParseException;

/**
 * A drug result has no MIC when the analysis gave none (a MIC of 0, or not a number) or when the
 * drug was terminated or abandoned before a MIC was found.
 */
public class EmptyMICChecker implements EmptyMICCheckerIF {

    public EmptyMICChecker() {
    }

    public boolean isEmptyMIC(DrugStatusEnum drugStatus, float mic) {
        if (DrugStatusEnum.TERMINATED.equals(drugStatus) || DrugStatusEnum.ABANDONED.equals(drugStatus)) {
            return true;
        }
        // Example: with any other status, a MIC of 0.5 is not empty, while 0, -1 or NaN are empty.
        return Float.isNaN(mic) || mic <= 0f;
    }

    public boolean isEmptyMIC(DrugStatusEnum drugStatus, String mic) throws ParseException {
        if (mic == null || mic.trim().length() == 0) {
            return true;
        }
        // Blank or null text counts as empty without parsing. Otherwise, for example, "0.25" in a
        // dot-decimal locale parses to 0.25 and is checked as a float, so a terminated status
        // still returns true.
        return isEmptyMIC(drugStatus, NumberFormat.getInstance().parse(mic.trim()).floatValue());
    }
}

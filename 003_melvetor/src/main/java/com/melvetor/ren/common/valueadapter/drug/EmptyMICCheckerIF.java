/*
 * The empty-MIC test has two forms, one for the numeric MIC and one for the displayed text, and
 * EmptyMICChecker implements both.
 */
package com.melvetor.ren.common.valueadapter.drug;

import com.melvetor.ren.common.enums.isolate.DrugStatusEnum;
import java.text.ParseException;

/**
 * Tells whether a drug result has no MIC to show.
 */
public interface EmptyMICCheckerIF {

    /**
     * Checks a numeric MIC together with the drug status, because the status alone can make a
     * result empty.
     */
    boolean isEmptyMIC(DrugStatusEnum drugStatus, float mic);

    /** The MIC as displayed (in the default locale); a text that is not a number throws ParseException. */
    boolean isEmptyMIC(DrugStatusEnum drugStatus, String mic) throws ParseException;
}

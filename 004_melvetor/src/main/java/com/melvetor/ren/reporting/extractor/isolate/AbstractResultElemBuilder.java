package com.melvetor.ren.reporting.extractor.isolate;

import com.melvetor.common.reporting.ResultReportConstants;
import com.melvetor.ren.common.enums.WellResultEnum;
import com.melvetor.ren.common.enums.isolate.IsolateStatusEnum;
import com.melvetor.ren.common.enums.isolate.TestStatusEnum;
import com.melvetor.ren.common.value.isolate.ASTDetailedInfo;
import com.melvetor.ren.common.value.isolate.GeneralCardInfo;
import com.melvetor.ren.common.value.isolate.IDDetailedInfo;
import com.melvetor.ren.reporting.extractor.ResultReportExtractorUtil;

import java.util.Calendar;
import java.util.Date;

import org.dom4j.Element;

/**
 * Abstract base class for classes that build DOM4J Elements containing result information.
 */
public abstract class AbstractResultElemBuilder implements ResultReportConstants {

    protected static final String DELIMITOR = ",";

    private ResultReportExtractorUtil resultReportUtil;

    /**
     * Default constructor
     */
    public AbstractResultElemBuilder() {
        resultReportUtil = new ResultReportExtractorUtil();
    }

    /**
     * Returns a formatted date.
     * @param date A date.
     * @return A formatted date.
     */
    public String getDateString(Date date) {
        return resultReportUtil.getDateString(date);
    }

    /**
     * Returns the isolate status.
     * @param status The status.
     * @return The isolate status.
     */
    public String getIsolateStatusString(IsolateStatusEnum status) {
        return resultReportUtil.getIsolateStatusString(status);
    }

    /**
     * Returns the test status.
     * @param status The status.
     * @return The test status.
     */
    public String getTestStatusString(TestStatusEnum status) {
        return resultReportUtil.getTestStatusString(status);
    }

    /**
     * Return the reaction string.
     * @param result The reaction result.
     * @return The reaction string.
     */
    public String getReactionString(WellResultEnum result) {
        return resultReportUtil.getReactionString(result);
    }

    /**
     * Adds the final call date and the print time (the later of now and the final call) to the card info element.
     */
    protected void addDateTimeCompletedAttribute(Element cardInfoElem, GeneralCardInfo generalCardInfo) {
        Date completedDateTime = null;
        // Only AST and ID detailed infos carry a final call; any other card info is treated as
        // having none.
        if (generalCardInfo instanceof ASTDetailedInfo) {
            completedDateTime = ((ASTDetailedInfo) generalCardInfo).getFinalCall();
        }
        else if (generalCardInfo instanceof IDDetailedInfo) {
            completedDateTime = ((IDDetailedInfo) generalCardInfo).getFinalCall();
        }
        if (completedDateTime != null) {
            cardInfoElem.addAttribute("finalCall", getDateString(completedDateTime));
            // printTimeDuringAutoPrint holds epoch milliseconds of the later of now and the final
            // call: if the final call is 10:05 and now is 10:00, the final call time is written.
            Date current = Calendar.getInstance().getTime();
            if (current.before(completedDateTime)) {
                cardInfoElem.addAttribute("printTimeDuringAutoPrint", String.valueOf(completedDateTime.getTime()));
            }
            else {
                cardInfoElem.addAttribute("printTimeDuringAutoPrint", String.valueOf(current.getTime()));
            }
        }
        else {
            // Without a final call, finalCall is empty and printTimeDuringAutoPrint is not added
            // at all.
            cardInfoElem.addAttribute("finalCall", "");
        }
    }
}

/*
 * Two report layouts, the summary alone or details with the summary, kept as static constants
 * whose private constructor allows no further values and adds no behaviour.
 */
package com.melvetor.ren.common.enums.cardusage;

import com.melvetor.common.util.AbstractEnum;

/**
 * Type of the card usage report.
 */
public class CardUsageReportTypeEnum extends AbstractEnum {

    private static final long serialVersionUID = 1L;

    public static final CardUsageReportTypeEnum DETAILS_WITH_SUMMARY_REPORT = new CardUsageReportTypeEnum("DETAILS_WITH_SUMMARY_REPORT");
    public static final CardUsageReportTypeEnum SUMMARY_REPORT = new CardUsageReportTypeEnum("SUMMARY_REPORT");

    private CardUsageReportTypeEnum(String code) {
        super(code);
    }
}

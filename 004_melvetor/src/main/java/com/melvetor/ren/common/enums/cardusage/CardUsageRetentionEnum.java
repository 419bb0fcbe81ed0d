/*
 * Typed string constants for how long card usage records are kept, from NONE up to THREE_YEARS;
 * getIncreasingOrder hands all of them to callers as one array by way of the AbstractEnum helper.
 */
package com.melvetor.ren.common.enums.cardusage;

import com.melvetor.common.util.AbstractEnum;

/**
 * How long card usage records are kept.
 */
public class CardUsageRetentionEnum extends AbstractEnum {

    private static final long serialVersionUID = 1L;

    /**
     * Declared shortest first, which is the order getIncreasingOrder promises; put any new period
     * at its place by length so that promise still holds.
     */
    public static final CardUsageRetentionEnum NONE = new CardUsageRetentionEnum("NONE");
    public static final CardUsageRetentionEnum ONE_WEEK = new CardUsageRetentionEnum("ONE_WEEK");
    public static final CardUsageRetentionEnum ONE_MONTH = new CardUsageRetentionEnum("ONE_MONTH");
    public static final CardUsageRetentionEnum THREE_MONTHS = new CardUsageRetentionEnum("THREE_MONTHS");
    public static final CardUsageRetentionEnum SIX_MONTH = new CardUsageRetentionEnum("SIX_MONTH");
    public static final CardUsageRetentionEnum ONE_YEAR = new CardUsageRetentionEnum("ONE_YEAR");
    public static final CardUsageRetentionEnum THREE_YEARS = new CardUsageRetentionEnum("THREE_YEARS");

    private CardUsageRetentionEnum(String code) {
        super(code);
    }

    /** All the retention periods, shortest first. */
    public static CardUsageRetentionEnum[] getIncreasingOrder() {
        return getDefinedEnumsConcrete(CardUsageRetentionEnum.class);
    }
}

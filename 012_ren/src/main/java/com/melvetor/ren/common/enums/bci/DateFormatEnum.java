/*
 * Three BCI date orders as AbstractEnumVO constants whose codes are SimpleDateFormat date
 * patterns. Its methods append time patterns to the code and build strict formats, one for writing
 * and several for reading.
 */
package com.melvetor.ren.common.enums.bci;

import com.melvetor.common.value.AbstractEnumVO;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 * Date format of the date fields of a BCI link. The code is the pattern of the format
 * ({@link java.text.SimpleDateFormat}); a date may come with or without its time.
 */
public class DateFormatEnum extends AbstractEnumVO {

    private static final long serialVersionUID = 1L;

    public static final DateFormatEnum YYYYMMDD = new DateFormatEnum("yyyyMMdd");
    public static final DateFormatEnum MMDDYYYY = new DateFormatEnum("MMddyyyy");
    public static final DateFormatEnum DDMMYYYY = new DateFormatEnum("ddMMyyyy");

    private DateFormatEnum(String code) {
        super(code);
    }

    /** The strict (non-lenient) format dates of this format are written with: date and time. */
    public DateFormat getStrictFormat() {
        // For YYYYMMDD the pattern is "yyyyMMddHHmmss", so written dates always carry a time down
        // to the second.
        return strict(getCode() + "HHmmss");
    }

    /** The strict formats a date of this format is read with: with time, with hours and minutes, date only. */
    public DateFormat[] getAllFormats() {
        String date = getCode();
        // The longest pattern comes first because DateFormat.parse(String) need not use the whole
        // text. A date-only pattern tried first would accept a string with a time and drop the
        // time.
        return new DateFormat[] {strict(date + "HHmmss"), strict(date + "HHmm"), strict(date)};
    }

    private static DateFormat strict(String pattern) {
        DateFormat format = new SimpleDateFormat(pattern);
        // Non-lenient, so month 13 is rejected rather than rolled into the next year; each call
        // makes a new SimpleDateFormat that no other caller shares.
        format.setLenient(false);
        return format;
    }
}

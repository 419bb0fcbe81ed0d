package com.melvetor.ren.common.enums.bci;

import com.melvetor.common.util.AbstractEnum;

/**
 * Date format of the date fields of a BCI link. The code is the pattern of the format
 * ({@link java.text.SimpleDateFormat}); a date may come with or without its time.
 */
public class DateFormatEnum extends AbstractEnum {

    private static final long serialVersionUID = 1L;

    public static final DateFormatEnum YYYYMMDD = new DateFormatEnum("yyyyMMdd");
    public static final DateFormatEnum MMDDYYYY = new DateFormatEnum("MMddyyyy");
    public static final DateFormatEnum DDMMYYYY = new DateFormatEnum("ddMMyyyy");

    private DateFormatEnum(String code) {
        super(code);
    }

    /** The patterns a date of this format is read with: with time, with hours and minutes, date only. */
    public String[] getAllFormats() {
        String date = getCode();
        return new String[] {date + "HHmmss", date + "HHmm", date};
    }
}

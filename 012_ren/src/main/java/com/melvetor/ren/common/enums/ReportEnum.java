/*
 * Two isolate report types, AES_DETAIL and LAB, as AbstractEnum constants; the private constructor
 * allows no others.
 */
package com.melvetor.ren.common.enums;

import com.melvetor.common.util.AbstractEnum;

/**
 * Type of an isolate report.
 */
public class ReportEnum extends AbstractEnum {

    private static final long serialVersionUID = 1L;

    public static final ReportEnum AES_DETAIL = new ReportEnum("AES_DETAIL");
    public static final ReportEnum LAB = new ReportEnum("LAB");

    private ReportEnum(String code) {
        super(code);
    }
}

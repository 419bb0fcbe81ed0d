/*
 * Single QC report type, CUMULATIVE, as an AbstractEnum constant; the private constructor allows
 * no other.
 */
package com.melvetor.ren.common.enums;

import com.melvetor.common.util.AbstractEnum;

/**
 * Type of a quality control report.
 */
public class QCReportType extends AbstractEnum {

    private static final long serialVersionUID = 1L;

    public static final QCReportType CUMULATIVE = new QCReportType("CUMULATIVE");

    private QCReportType(String code) {
        super(code);
    }
}

/*
 * Four print settings as AbstractEnum constants; two predicates split BOTH into its paper and PDF
 * parts, so callers can test each output separately.
 */
package com.melvetor.ren.common.enums;

import com.melvetor.common.util.AbstractEnum;

/**
 * How the lab report is printed automatically: not at all, on paper, to PDF, or both.
 */
public class LabReportPrintEnum extends AbstractEnum {

    private static final long serialVersionUID = 1L;

    public static final LabReportPrintEnum BOTH = new LabReportPrintEnum("BOTH");
    public static final LabReportPrintEnum NONE = new LabReportPrintEnum("NONE");
    public static final LabReportPrintEnum PAPER = new LabReportPrintEnum("PAPER");
    public static final LabReportPrintEnum PDF = new LabReportPrintEnum("PDF");

    private LabReportPrintEnum(String code) {
        super(code);
    }

    /** True when the report is printed to PDF (alone or with paper). */
    public boolean isPDF() {
        // NONE and PAPER give false here, so a caller checking isPDF and isPaper in turn produces
        // nothing for NONE and both outputs for BOTH.
        return this == PDF || this == BOTH;
    }

    /** True when the report is printed on paper (alone or with PDF). */
    public boolean isPaper() {
        return this == PAPER || this == BOTH;
    }
}

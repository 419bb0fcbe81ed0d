/*
 * Defines the fixed set of positions at which the lab report may be broken into pages, one
 * constant per choice, each carrying the string code handed to AbstractEnum.
 */
package com.melvetor.ren.reporting.renderer.labreport;

import com.melvetor.common.util.AbstractEnum;

/** Used for optionally breaking the lab report into pages. */
public class LabReportPageBreakEnum extends AbstractEnum
{
    /**
     * Private, so the five constants below are the only instances.
     */
    private LabReportPageBreakEnum(String code)
    {
        super(code);
    }
    
    public static final LabReportPageBreakEnum NO_PAGE_BREAK = new LabReportPageBreakEnum("NoPageBreak"); 
    public static final LabReportPageBreakEnum BEFORE_SIGNATURES = new LabReportPageBreakEnum("BeforeSignaures"); 
    public static final LabReportPageBreakEnum BEFORE_AES_FINDINGS = new LabReportPageBreakEnum("BeforeAESFindings"); 
    public static final LabReportPageBreakEnum BEFORE_DRUG_RESULTS = new LabReportPageBreakEnum("BeforeDrugResults"); 
    public static final LabReportPageBreakEnum BEFORE_BIOCHEMICAL_RESULTS = new LabReportPageBreakEnum("BeforeBiochemicalResults");
}

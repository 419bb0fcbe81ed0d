package com.melvetor.ren.reporting.renderer.labreport;

import com.melvetor.ren.reporting.renderer.AbstractResultReportRenderer;

import java.text.ParseException;

import org.dom4j.Element;

/**
 * Renders ASTResult element for detailed drug results.
 *
 */
public class ChartDrugDetailTableLens extends DrugDetailTableLens {

    private static final long serialVersionUID = 1L;

    /**
     * Contructor.
     *
     * @param isolateElem the isolate element.
     * @param configElem
     * @param renderer is the report renderer creating this table.
     * @param simpleHeader
     * @throws ParseException
     */
    public ChartDrugDetailTableLens(Element isolateElem, Element configElem,
            AbstractResultReportRenderer renderer, boolean simpleHeader) throws ParseException {

        super(isolateElem, configElem, renderer, simpleHeader);
    }

    @Override
    protected String getDisplayMic(DrugResult drug) throws ParseException {
        if (isMICSuppressed(drug)) {
            return "";
        }
        return super.getDisplayMic(drug);
    }
}

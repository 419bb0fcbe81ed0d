/*
 * Turns a CardDetailReport into renderer parameters in three steps: a converter is picked by the
 * report's session name, the report's XML data is converted into a value object, and that object
 * is wrapped in extraction results for the renderer.
 */
package com.melvetor.ren.domain.report;

import com.melvetor.common.reporting.extractor.DefaultExtractionResults;
import com.melvetor.common.reporting.extractor.ExtractionResults;
import com.melvetor.common.reporting.renderer.DefaultRendererParams;
import com.melvetor.common.reporting.renderer.RendererParams;
import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.reporting.converters.AbstractConverterInterface;
import com.melvetor.ren.reporting.converters.QCASTCardDetailsConverter;
import com.melvetor.ren.reporting.converters.QCIDCardDetailsConverter;
import com.melvetor.ren.reporting.converters.ReportWritingException;

public class CardDetailReportHelper {

    /**
     * Only two exact session names are accepted, and any other name, including one with different
     * casing, throws IllegalStateException. A null name throws NullPointerException from the
     * equals call.
     */
    protected AbstractConverterInterface getConverter(String reportSessionName) {
        AbstractConverterInterface converter = null;

        if (reportSessionName.equals("QCIDCardDetailsReport")) {
            converter = new QCIDCardDetailsConverter();
        } else if (reportSessionName.equals("QCASTCardDetailsReport")) {
            converter = new QCASTCardDetailsConverter();
        } else {
            throw new IllegalStateException("unrecognized card report type: " + reportSessionName);
        }

        return converter;
    }

    /**
     * An unrecognized session name surfaces here as IllegalStateException before any conversion is
     * tried.
     */
    public RendererParams getRendererParams(CardDetailReport report) throws ReportWritingException {

        RendererParams rendererParams = null;

        //====================
        //      STEP 1
        //====================
        AbstractConverterInterface converter = this.getConverter(report.getReportingSessionName());

        //====================
        //      STEP 2
        //====================
        AbstractValueObject vo = converter.XMLtoVO(report.getData());

        //====================
        //      STEP 3
        //====================
        ExtractionResults extractionResults = new DefaultExtractionResults(vo);
        // The extraction results are built from the value object alone, with no type id passed in.
        rendererParams = new DefaultRendererParams(extractionResults);

        return rendererParams;
    }

}

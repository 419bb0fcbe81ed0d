/*
 * Renders the ID lab report the same way the AST renderer does, but with its own BIRT design. The
 * parameters pass through updateParams, then the inherited render method runs with this design,
 * and any failure is logged as a warning and rethrown.
 */
package com.melvetor.ren.reporting.renderer.qclabreport;

import com.melvetor.common.reporting.QCIDResultReportConstants;
import com.melvetor.common.reporting.renderer.RendererParams;

import java.net.URI;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ID-specific Lab Report renderer.
 * 
 */
public class QCIDLabReportRenderer extends QCLabReportRenderer implements QCIDResultReportConstants, QCIDLabReportRendererConstants {
    /**
     * The logger is looked up by the class's name string rather than by the class itself.
     */
    private static final Logger logger = LoggerFactory.getLogger(QCIDLabReportRenderer.class.getName());

    /** Location of the BIRT report design */
    private final URI design = URI.create("resources/report/design/QCIDLabReport.rptdesign");

    /** {@inheritDoc} */
    @SuppressWarnings("hiding")
    @Override
    public Object render(RendererParams params) throws Exception {
        try {
            return render(updateParams(params), design, true);
        } catch (Exception ex) {
            logger.warn("Failed to create BIRT PDF", ex);
            throw ex;
        }
    }
    
    @Override
    public String[] getLocalizedKeyFragments() {
        // An empty array, not null, so callers can iterate over the result without a check.
        return new String[0];
    }

}

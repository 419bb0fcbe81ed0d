/*
 * Base table lens for lab report tables, adding a helper that joins messages with the lens's line
 * separator.
 */
package com.melvetor.ren.reporting.renderer.labreport;

import com.melvetor.common.reporting.ResultReportConstants;
import com.melvetor.ren.reporting.renderer.AbstractResultReportTableLens;
import com.melvetor.ren.reporting.renderer.LabReportRendererConstants;
import com.melvetor.ren.reporting.renderer.ReportTranslationContextIF;

/**
 * Table lens utility methods for the report.
 */

public abstract class AbstractLabReportTableLens extends AbstractResultReportTableLens implements ResultReportConstants, LabReportRendererConstants {

    public AbstractLabReportTableLens(ReportTranslationContextIF context) {
        super(context);
    }

    /**
     * Skips null or empty text and puts a separator only between entries, so appending "A", then
     * "", then "B" gives "A", separator, "B" with no blank line.
     */
    protected void appendMessage(StringBuffer message, String newMessage) {

        if (newMessage != null && newMessage.length() > 0) {
            if (message.length() > 0) {
                message.append(getLineSeparator());
            }
            message.append(newMessage);
        }

    }
    
    
}

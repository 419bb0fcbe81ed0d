/*
 * Base for AES table models, holding the translation context that subclasses and formatNames use
 * for localized text.
 */
package com.melvetor.ren.reporting.renderer.aes;

import com.melvetor.ren.reporting.renderer.ReportTranslationContextIF;

import java.util.Iterator;
import java.util.List;

public abstract class AbstractAESTableModel implements AESTableModelIF, AESDetailReportConstants {

    protected ReportTranslationContextIF context;

    public AbstractAESTableModel(ReportTranslationContextIF context) {
        this.context = context;
    }

    /**
     * Joins toString values with the localized .delimitor, which is added before an item only once
     * the buffer is non-empty. An empty list gives an empty string; three names give name,
     * delimiter, name, delimiter, name.
     */
    protected String formatNames(List nameList) {
        StringBuffer buffer = new StringBuffer();
        Iterator it = nameList.iterator();
        while (it.hasNext()) {
            if (buffer.length() != 0) {
                buffer.append(context.getLocalizedStaticString(".delimitor"));
            }
            buffer.append(it.next().toString());
        }
        return buffer.toString();
    }
}

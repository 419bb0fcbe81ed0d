/*
 * Builds a one-element XML document that describes a report's version and turns it into a string
 * through XMLUtil.
 */
package com.melvetor.ren.reporting.extractor;

import com.melvetor.common.reporting.renderer.XMLUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ResultReportUtil {

    /**
     * The versionData element is the document root, so the returned string carries only its four
     * attributes; for example, version 2 of 3, auto-printed, yields version="2" totalVersions="3"
     * autoPrint="true".
     */
    public String createVersionData(int version, int numberOfReports, boolean isAutoPrint, String printedBy) {
        Document document = XMLUtil.createEmptyDocument();
        Element versionDataElement = document.createElement("versionData"); //$NON-NLS-1$
        document.appendChild(versionDataElement);

        versionDataElement.setAttribute("version", String.valueOf(version)); //$NON-NLS-1$
        // one based...the last version number is equal to the number of versions.
        versionDataElement.setAttribute("totalVersions", String.valueOf(numberOfReports)); //$NON-NLS-1$
        versionDataElement.setAttribute("autoPrint", String.valueOf(isAutoPrint)); //$NON-NLS-1$
        versionDataElement.setAttribute("printedBy", printedBy); //$NON-NLS-1$

        return XMLUtil.writeDocument(document);
    }
}
